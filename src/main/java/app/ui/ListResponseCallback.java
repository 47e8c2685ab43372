/*
 * Turns the server's JSON reply for one employee's checklist query into a day-grouped list and
 * shows it in the fragment's RecyclerView. The per-employee loader creates it with the header
 * dates, the queried user ID and a loading dialog that is already showing. onResult writes a new
 * CheckTarget list into the fragment, binds a ChecklistAdapter and attaches a ListActionListener
 * that reads the same list, then dismisses the dialog.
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

public final class ListResponseCallback implements JsonHelper.CancellableRequestTask.ResultCallback {
    @Override
    public void onResult(String result) {
        if (result != null) {
            try {
                owner.checkListItems = new ArrayList<>();

                JSONArray jsonArray = new JSONArray(result);
                // Each date passed in gets one header row, and the JSON array is scanned again for
                // every header, so the work grows with dates times rows.
                for (Date date : (List<Date>) this.dates) {
                    CheckTarget model = new CheckTarget();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",new Locale("id"));
                    String reportDate = sdf.format(date);
                    model.date = reportDate;
                    model.header = true;
                    model.monthly = false;
                    // This id is the field holding the queried user ID. The local id declared
                    // inside the loop below is not in scope here, so each header carries the user
                    // being viewed.
                    model.employeeId = id;
                    owner.checkListItems.add(model);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jo = jsonArray.getJSONObject(i);
                        int success = jo.getInt("success");

                        // Only rows whose success is 1 become items. A missing key makes the get
                        // call throw, which ends parsing in the catch.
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
                            // monthly is false for both headers and items here, where the branch
                            // callback sets it true.
                            item.monthly = false;

                            // Matching is by exact string, so TANGGAL must equal the header's
                            // yyyy-MM-dd text. A row with a time part or another format matches no
                            // header and is dropped.
                            if (jo.getString("TANGGAL").equals(reportDate)){
                                owner.checkListItems.add(item);
                            }

                        }
                    }
                }

                // Adapter mode 1 for a level of exactly 20, otherwise 0. The fragment only calls
                // the per-employee load for levels 20 and below, so mode 0 in practice means a
                // level below 20.
                owner.adapter = new ChecklistAdapter(owner.activity, owner.context, owner.checkListItems, (Integer.parseInt(owner.session.getIdLevel()) == 20)? 1:0);
                owner.adapter.listener = new ListActionListener(this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(owner.context, RecyclerView.VERTICAL, false);

                owner.recyclerView.setLayoutManager(layoutManager);
                owner.recyclerView.setAdapter(owner.adapter);

                owner.recyclerView.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
                // For a malformed reply the raw response text is shown in a toast; items added
                // before the failure stay in checkListItems, but no new adapter is bound.
                Toast.makeText(owner.context, result, Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }
        } else {
            CommonUtils.showCustomShortToast(owner.context, "Tidak Ada Koneksi Internet.");
        }

        loading.dismiss();
    }

    public final CheckListFragment owner;
    public final List dates;
    /**
     * The user ID the request was made for, copied onto every header row.
     */
    public final String id;
    public final LoadingDialog loading;

    public ListResponseCallback(CheckListFragment owner, ArrayList dates, String id, LoadingDialog loading) {
        this.owner = owner;
        this.dates = dates;
        this.id = id;
        this.loading = loading;
    }
}
