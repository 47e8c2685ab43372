/*
 * Turns a JSON array response into evaluation rows and shows them in the owner's list. The loading
 * dialog is dismissed first on every path. A null result shows a no-connection toast. Otherwise,
 * each row whose "success" is 1 becomes an EvalItem. Each such item is appended to the owner's
 * existing evalItems list, and a new adapter and a vertical layout manager are then attached. A
 * parse error is logged with its stack description and shown as a toast.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.model.EvalItem;
import app.ui2.EvalAdapter;
import app.util.StackTraceFormatter;

public final class KpiListResponseHandler
        implements JsonHelper.CancellableRequestTask.ResultCallback {

    public final LoadingDialog dialog;

    public final HistoryFragment owner;

    public KpiListResponseHandler(HistoryFragment owner, LoadingDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(String result) {
        String tag = "HASIL 2";
        String separator = "  ";
        Context context;

        dialog.dismiss();

        if (result != null) {
            try {
                final JSONArray hasil = new JSONArray(result);
                for (int j = 0; j < hasil.length(); j++) {
                    final JSONObject obj = hasil.getJSONObject(j);
                    // Any row with a missing or non-integer "success" throws and stops the whole
                    // loop. Rows with other values, such as 0, are skipped.
                    int success = obj.getInt("success");

                    if (success == 1) {
                        // Every key below must be present in a successful row, since getString
                        // throws on a missing key. Items appended before that row stay in
                        // evalItems, but the adapter is not rebuilt for them.
                        final String kode = obj.getString("KODE");
                        final String KODEKPIOKR = obj.getString("KODEKPIOKR");
                        final String KODEPARAM = obj.getString("KODEPARAM");
                        final String IDEVAL = obj.getString("IDEVAL");
                        final String NOMINAL = obj.getString("NOMINAL");
                        final String DESK = obj.getString("DESK");
                        final String FOTO = obj.getString("FOTO");
                        final String TANGGAL = obj.getString("TANGGAL");
                        final String JENIS = obj.getString("JENIS");
                        final String POSTING = obj.getString("POSTING");
                        final String NAMAPARAM = obj.getString("NAMAPARAM");
                        final String NAMAEVAL = obj.getString("NAMAEVAL");

                        EvalItem evalItem = new EvalItem();
                        evalItem.code = kode;
                        evalItem.nominal = NOMINAL;
                        evalItem.description = DESK;
                        evalItem.photo = FOTO;
                        evalItem.date = TANGGAL;
                        evalItem.type = JENIS;
                        evalItem.paramName = NAMAPARAM;

                        owner.evalItems.add(evalItem);
                    }
                }

                owner.evalAdapter = new EvalAdapter(
                        owner.activity,
                        owner.context,
                        owner.evalItems
                );
                // Orientation 1 is vertical, and the list is not reversed.
                owner.recyclerView.setLayoutManager(
                        new LinearLayoutManager(owner.context, 1, false)
                );

                owner.evalAdapter.listener =
                        new EvalAdapter.OnEvalClickListener() {};

                owner.recyclerView.setAdapter(owner.evalAdapter);
                int itemCount = owner.evalAdapter.getItemCount();
                // The empty icon is hidden only when the adapter has at least one item, which
                // counts both earlier and newly added rows.
                if (itemCount > 0) owner.emptyIcon.setVisibility(View.GONE);
                else owner.emptyIcon.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                ErrorLogger.log(e, StackTraceFormatter.describe(e), separator, result, tag);
                context = owner.context;
                CommonUtils.showCustomShortToast(
                        context,
                        e.getMessage()
                );
            }
        } else {
            context = owner.context;
            CommonUtils.showCustomShortToast(
                    context,
                    "Tidak Ada Koneksi Internet."
            );
        }
    }
}
