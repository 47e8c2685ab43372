/*
 * Turns the server's JSON reply for a branch checklist query into a month-grouped list and shows
 * it in the fragment's RecyclerView. The fragment's branch loader creates it with one date per
 * month and a loading dialog that is already showing. onResult writes a new CheckTarget list into
 * the fragment, binds a ChecklistAdapter in mode 3 and attaches a BranchActionListener that reads
 * that same list, then dismisses the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.CheckTarget;
import app.ui2.ChecklistAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BranchResponseCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    @Override
    public void onResult(String result) {
        // A null result is handled as no connection: a toast is shown and the fragment's list is
        // left as it was.
        if (result != null) {
            try {
                owner.checkListItems = new ArrayList<>();

                JSONArray jsonArray = new JSONArray(result);
                // Each date opens one header row, and the whole JSON array is scanned again for
                // every header, so the work grows with months times rows.
                for (Date date : (List<Date>) this.dates) {
                    CheckTarget model = new CheckTarget();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",new Locale("id"));
                    SimpleDateFormat forMonth = new SimpleDateFormat("yyyy-MM",new Locale("id"));
                    String reportDate = sdf.format(date);
                    String monthDate = forMonth.format(date);
                    model.date = reportDate;
                    model.header = true;
                    // monthly is true on both header and item rows in this callback, where the
                    // per-employee callback sets it false.
                    model.monthly = true;
                    owner.checkListItems.add(model);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jo = jsonArray.getJSONObject(i);
                        int success = jo.getInt("success");

                        // Rows whose success is not 1 are skipped. A row missing success or any
                        // key read below makes the get call throw, which ends parsing in the
                        // catch.
                        if (success == 1) {
                            CheckTarget item = new CheckTarget();
                            String id= jo.getString("IDCL");
                            String idt= jo.getString("IDT");
                            String nik= jo.getString("ID");

                            String tanggal= jo.getString("TANGGAL");
                            String cbg= jo.getString("ONCBG");
                            String cekin= jo.getString("CEKIN");
                            String cekout= jo.getString("CEKOUT");
                            String ket= jo.getString("KET");
                            String skor= jo.getString("SKOR");
                            String status= jo.getString("STATUS");
                            String apr= jo.getString("IDAPR");
                            String eval= jo.getString("IDEVAL");
                            String tugas= jo.getString("TUGAS");
                            String branch= jo.getString("CABANG");
                            String nama= jo.getString("NAMA");
                            String approval= jo.getString("APROVAL");
                            String evaluator= jo.getString("EVALUATOR");

                            item.checklistId = id;
                            item.targetId = idt;
                            item.employeeId = nik;

                            item.date = tanggal;
                            item.onCbg = cbg;
                            item.checkIn = cekin;
                            item.checkOut = cekout;

                            item.score = skor;
                            item.status = status;
                            item.approvalId = apr;
                            item.branch = branch;
                            item.approval = approval;
                            item.header = false;
                            item.monthly = true;

                            // reformatDate is given yyyy-MM-dd to read TANGGAL and yyyy-MM to
                            // write it, so the result compares with monthDate; a row dated the
                            // 14th of the header's month lands under that header.
                            String rptDate = CommonUtils.reformatDate(jo.getString("TANGGAL"),new SimpleDateFormat("yyyy-MM-dd",new Locale("id")),
                                    new SimpleDateFormat("yyyy-MM",new Locale("id")));

                            // Rows whose month matches no header are dropped, and because the
                            // branch loader passes at most one date per month, a kept row appears
                            // only once.
                            if (rptDate.equals(monthDate)){
                                owner.checkListItems.add(item);
                            }

                        }
                    }
                }

                // The listener receives this callback so it can reach the fragment and its list
                // through owner.
                owner.adapter = new ChecklistAdapter(owner.activity, owner.context, owner.checkListItems, 3);
                owner.adapter.listener = new BranchActionListener(this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(owner.context);

                owner.recyclerView.setLayoutManager(layoutManager);
                owner.recyclerView.setAdapter(owner.adapter);

                owner.recyclerView.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                // For a malformed reply the raw response text is shown in a toast; items added
                // before the failure stay in checkListItems, but no new adapter is bound.
                e.printStackTrace();
                Toast.makeText(owner.context, result, Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }
        } else {
            CommonUtils.showCustomShortToast(owner.context, "Tidak Ada Koneksi Internet.");
        }

        loading.dismiss();
    }

    public final CheckListFragment owner;
    /**
     * Raw list that onResult casts to List<Date>; its order is the order of the header rows.
     */
    public final List dates;
    public final LoadingDialog loading;

    public BranchResponseCallback(CheckListFragment owner, ArrayList dates, LoadingDialog loading) {
        this.owner = owner;
        this.dates = dates;
        this.loading = loading;
    }
}
