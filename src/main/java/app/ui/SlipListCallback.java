/*
 * Handles the server reply listing slips for SlipListFragment. It dismisses the loading dialog,
 * parses a JSON array, and turns each object with success 1 into a NotificationItem with code,
 * date and status appended to the owner's items. Objects with any other success value show their
 * message. Afterwards it either shows the recycler with a new SlipAdapter, whose row clicks open
 * ActDetailSlip with the held id and the clicked item's KODE, or shows the empty image. A null
 * reply shows a no-connection toast.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.NotificationItem;
import app.ui2.SlipAdapter;
import app.util.StackTraceFormatter;

import com.evrolor.octa.myborneo.ActDetailSlip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SlipListCallback implements JsonHelper.CancellableRequestTask.ResultCallback {


    public final SlipListFragment owner;
    public final LoadingDialog dialog;
    public final String id;

    public SlipListCallback(SlipListFragment owner, LoadingDialog dialog, String id) {
        this.owner = owner;
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void onResult(String result) {
        dialog.dismiss();

        SlipListFragment f = owner;
        if ( result != null ) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The inner try lets one malformed object show an error toast while the rest
                    // of the array is still read.
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        int success = jsonObject.getInt("success");
                        if(success == 1){
                            NotificationItem item = new NotificationItem();

                            // ID and NAMA are read but not stored. Because getString throws when a
                            // key is missing, they are still required fields.
                            jsonObject.getString("ID");
                            item.code = jsonObject.getString("KODE");
                            jsonObject.getString("NAMA");
                            item.date = jsonObject.getString("TANGGAL");
                            item.status = jsonObject.getString("STATUS");

                            f.items.add(item);
                        }else {
                            Toast.makeText(f.context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        Toast.makeText(f.context, "error " + ex, Toast.LENGTH_SHORT).show();
                    }
                }
                // f.items is appended to and not cleared here, so this check also counts entries
                // that were present before the reply.
                if(f.items.size() > 0){
                    f.emptyImage.setVisibility(View.GONE);
                    f.recyclerView.setVisibility(View.VISIBLE);

                    // A new layout manager and adapter are set on every reply, replacing any
                    // earlier ones.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(f.context);
                    f.recyclerView.setLayoutManager(linearLayoutManager);

                    SlipAdapter slipAdapter = new SlipAdapter(f.activity,f.context, f.items);
                    slipAdapter.listener = new SlipAdapter.OnSlipClickListener() {
                        @Override
                        public void onSlipClick(int position) {
                            String kode;
                            Intent intent;
                            // position indexes f.items, the same list given to the adapter, so the
                            // clicked row and the code sent stay in step.
                            kode = f.items.get(position).code;
                            intent = new Intent(f.context, ActDetailSlip.class);
                            intent.putExtra("ID", id );
                            intent.putExtra("KODE", kode);
                            f.startActivity(intent);

                        }
                    };
                    f.recyclerView.setAdapter(slipAdapter);

                }else{
                    f.emptyImage.setVisibility(View.VISIBLE);
                    f.recyclerView.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                // Reached only when the reply as a whole is not a JSON array. The raw reply is
                // logged with the trace before the message is shown.
                ErrorLogger.log( e, StackTraceFormatter.format(e), "  ", result, "HASIL 2" );
                Toast.makeText(f.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(f.context, "Tidak Ada Koneksi Internet.", Toast.LENGTH_LONG).show();
        }
    }
}
