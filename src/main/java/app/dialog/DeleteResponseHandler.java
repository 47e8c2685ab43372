/*
 * Handles the server reply to a delete request. It closes the loading dialog first, then checks
 * the returned JSON array for a success flag; on success it tells the detail dialog's listener and
 * closes that dialog. A null reply or unparsable JSON only shows a toast.
 */
package app.dialog;

import org.json.JSONArray;
import org.json.JSONException;

public final class DeleteResponseHandler implements JsonHelper.CancellableRequestTask.ResultCallback {
    public final WorkDetailDialog deleteDialog;
    public final LoadingDialog loading;

    public DeleteResponseHandler(final WorkDetailDialog wd, final LoadingDialog ld) {
        deleteDialog = wd;
        loading = ld;
    }

    @Override
    public void onResult(final String string) {
        loading.dismiss();
        final WorkDetailDialog wd = deleteDialog;
        if (string != null) {
            JSONArray data;
            try {
                data = new JSONArray(string);
                int result = -1;
                // Only the last element's "success" value counts. An empty array leaves result at
                // -1, so nothing happens and no toast is shown.
                for (int i = 0; i < data.length(); ++i) {
                    result = data.getJSONObject(i).getInt("success");
                }
                // With no listener set, even a successful delete leaves the detail dialog open.
                if (result == 1 && wd.listener != null) {
                    wd.listener.onAction(Boolean.TRUE, "HAPUS");
                    wd.dismiss();
                }
            } catch (final JSONException e) {
                e.printStackTrace();
                CommonUtils.showCustomShortToast(wd.context, "Gagal memproses respon server.");
            }
        } else {
            CommonUtils.showCustomShortToast(wd.context, "Tidak Ada Koneksi Internet.");
        }
    }
}
