/*
 * Handles a news row's delete action. It first shows a non-cancelable confirmation dialog, and
 * only a "POSITIF" result sends the delete request. The request carries AKSI DELETENEWS, the
 * current username and the news item's code, and runs as a JsonHelper.RequestTask against
 * Server.API_URL while a loading dialog is shown.
 */
package app.ui2;

import android.view.View;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.model.NewsItem;
import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

public final class DeleteNewsClickListener implements View.OnClickListener {
    public final NewsAdapter adapter;
    public final int position;
    public final NewsItem item;

    public DeleteNewsClickListener(NewsAdapter adapter, int position, NewsItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        final MessageDialog dialog = new MessageDialog(adapter.activity);

        dialog.title = "Konfirmasi";
        dialog.singleButton = false;
        dialog.positiveText = "Yakin";
        dialog.negativeText = "Batal";

        dialog.setCancelable(false);

        dialog.message = "Data akan dihapus! Proses ini tidak bisa dikembalikan. Apakah Anda Yakin?";

        // Every result, positive or not, dismisses the confirmation dialog; on a positive result
        // the request is started before the dismiss.
        dialog.listener = result -> {
            if (result.equals("POSITIF")) {
                String code = item.code;
                LoadingDialog loading = new LoadingDialog(adapter.activity);
                loading.message = "Mohon Tunggu....";
                loading.setCancelable(false);
                loading.show();
                HashMap<String, String> params = new HashMap<>();
                params.put("AKSI", "DELETENEWS");
                params.put("USERNAME", Server.GETUSNA());
                params.put("KODE", code);
                JsonHelper.RequestTask task = new JsonHelper.RequestTask(Server.API_URL, params);
                // The callback receives the adapter, the open loading dialog and this row's
                // position, as captured when this listener was created.
                task.listener = new DeleteResponseCallback(adapter, loading, position);
                task.execute(new Void[0]);
            }
            dialog.dismiss();
        };

        dialog.setCancelable(false);
        dialog.show();
    }
}
