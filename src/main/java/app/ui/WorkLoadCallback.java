/*
 * Turns the GETWP reply into the day-grouped list on WorkFragment. For each date in the range, it
 * adds a header row and then every successful record whose TANGGAL equals that date. It then
 * replaces the fragment's item list, builds a new WorkAdapter with WorkItemActionListener, and
 * shows the list. A null reply shows a no-connection toast. A parse error shows the raw reply. The
 * loading dialog is dismissed on every path.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.WorkItem;
import app.ui2.WorkAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WorkLoadCallback implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final WorkFragment fragment;
    /**
     * Raw List from loadWorkPlans holding Date values, cast when iterated.
     */
    public final List dates;
    public final String id;
    public final String startDate;
    public final String endDate;
    public final Dialog loading;

    public WorkLoadCallback(WorkFragment fragment, ArrayList dates, String id, String startDate, String endDate, LoadingDialog loading) {
        this.fragment = fragment;
        this.dates = dates;
        this.id = id;
        this.startDate = startDate;
        this.endDate = endDate;
        this.loading = loading;
    }

    @Override
    public void onResult(String result) {
        if (result != null) {
            try {
                ArrayList<WorkItem> items = new ArrayList<>();
                JSONArray ja_data = new JSONArray(result);


                // The whole JSON array is scanned once per date. With 8 dates and 20 records that
                // is 160 checks. Records dated outside the range are never added.
                for (Date s : (List<Date>) dates) {
                    WorkItem title = new WorkItem();
                    // Formatted as yyyy-MM-dd to match TANGGAL exactly in the string comparison
                    // below.
                    title.date = new SimpleDateFormat("yyyy-MM-dd", new Locale("id")).format(s);
                    title.type = "W";
                    title.isHeader = true;
                    title.id = id;
                    title.idw = fragment.session.getNik();
                    items.add(title);
                    for (int i = 0; i < ja_data.length(); i++) {
                        JSONObject jo_inside = ja_data.getJSONObject(i);
                        // Entries whose success is not 1 are skipped. A missing key in a
                        // successful entry throws, which abandons the whole list.
                        if (jo_inside.getInt("success") == 1) {
                            WorkItem item = new WorkItem();
                            item.idw = jo_inside.getString("IDW");
                            item.id = jo_inside.getString("ID");
                            String nama = jo_inside.getString("NAMA");
                            item.date = jo_inside.getString("TANGGAL");
                            item.title = jo_inside.getString("JUDUL");
                            item.description = jo_inside.getString("DESK");
                            item.startTime = jo_inside.getString("MULAI");
                            item.endTime = jo_inside.getString("AKHIR");
                            String cabang = jo_inside.getString("CABANG");
                            String level = jo_inside.getString("JABATAN");
                            item.photoA = jo_inside.getString("FOTOA");
                            item.photoB = jo_inside.getString("FOTOB");
                            item.status = jo_inside.getString("STATUS");
                            item.progress = jo_inside.getInt("PROGRESS");
                            item.type = jo_inside.getString("JENIS");
                            item.score = jo_inside.getString("SKOR");
                            item.note = jo_inside.getString("KET");
                            item.isHeader = false;
                            String c = jo_inside.getString("TANGGAL");
                            // This is a plain string match, so a TANGGAL with a time part or a
                            // different format matches no header.
                            if (c.equals(title.date)) {
                                items.add(item);
                            }
                        }
                    }
                }
                // The list and adapter are swapped only after the full parse succeeds. A fresh
                // adapter is created on each load.
                fragment.workItems = items;
                fragment.workAdapter = new WorkAdapter(fragment.activity, fragment.context, fragment.workItems);

                // The listener keeps this callback, which is how row actions reach the fragment
                // and its session.
                fragment.workAdapter.listener = new WorkItemActionListener(this);
                LinearLayoutManager manager = new LinearLayoutManager(fragment.context, LinearLayoutManager.VERTICAL, false);
                fragment.workRecycler.setLayoutManager(manager);
                fragment.workRecycler.setAdapter(fragment.workAdapter);
                fragment.workRecycler.setVisibility(View.VISIBLE);
                // The empty view is hidden even when no records matched, because the header rows
                // still fill the list.
                fragment.emptyView.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                // On parse failure the raw response is shown. workItems and the old adapter are
                // left as they were.
                Toast.makeText(fragment.context, result, Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }

        } else {
            CommonUtils.showCustomShortToast(fragment.context, "Tidak Ada Koneksi Internet.");
        }
        // Also reached after the catch, so the dialog is dismissed whether the reply was null,
        // valid or malformed.
        loading.dismiss();
    }
}
