/*
 * Guards and sends an account unlock request from the profile screen. Only a user whose division
 * is "HOF" and whose numeric level is 10 or less sees a confirmation dialog; anyone else gets a
 * not-allowed error. Confirming first checks the network. It then posts AKSI "UNLOCK" with the
 * user's NIK, division and level to Server.getAkunUrl, and FirstLaunchResponseHandler takes the
 * reply along with the loading dialog.
 */
package app.ui;

import android.view.View;

import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;

import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

import app.util.MapUtil;
import app.net.HttpParams;

public final class ResetAccountClickListener implements View.OnClickListener {
    public final ProfileFragment owner;

    public ResetAccountClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ProfileFragment fragment = owner;
        // The && short-circuits, so the level is parsed only when the division is exactly "HOF".
        // Integer.parseInt throws NumberFormatException for a level that is not a whole number.
        // For example, level "5" passes and "11" shows the error.
        if (fragment.sessionStore.getDivision().equals("HOF")
                && Integer.parseInt(fragment.sessionStore.getIdLevel()) <= 10) {
            final MessageDialog dialog = new app.dialog.MessageDialog(fragment.appContext);
            dialog.setCancelable(true);
            dialog.title = "Apakah Anda Yakin?";
            dialog.singleButton = false;
            dialog.positiveText = "Ya";
            dialog.negativeText = "Batal";
            dialog.message = "Aktifitas akun Anda pada perangkat ini seluruhnya akan dihapus. Anda perlu verifikasi ulang saat login di perangkat baru.";
            // Cancelling the dialog only dismisses it, so no request is sent.
            dialog.setOnCancelListener(new app.ui.CancelDismissListener(dialog));
            dialog.listener = new app.dialog.MessageDialog.ButtonListener() {
                @Override
                public void onButton(String result) {
                    // The dialog is dismissed for either button, before the result is examined.
                    dialog.dismiss();

                    if (result == "POSITIF") {
                        ProfileFragment fragment = owner;
                        String userId = fragment.sessionStore.getNik();
                        // The network is checked before any loading dialog is created, so an
                        // offline user sees only the error dialog.
                        if (new CommonUtils(fragment.appContext).isNetworkAvailable()) {
                            LoadingDialog progressDialog = new LoadingDialog(fragment.appContext);
                            progressDialog.message = "Mohon Tunggu...";
                            // HttpParams.prepare gets the loading dialog and false and returns the
                            // request map. MapUtil.putParams is then called with USERNAME, ID and
                            // the user's NIK.
                            HashMap<String, String> params = HttpParams.prepare(progressDialog, false);
                            MapUtil.putParams(params, "USERNAME", "ID", userId);
                            params.put("AKSI", "UNLOCK");
                            params.put("DIV", fragment.sessionStore.getDivision());
                            // DIV and LEVEL resend the same session values that passed the
                            // permission check above.
                            params.put("LEVEL", fragment.sessionStore.getIdLevel());

                            String url = Server.getAkunUrl;
                            (new app.dialog.JsonHelper.CancellableRequestTask(
                                    url,
                                    params,
                                    new FirstLaunchResponseHandler(fragment, progressDialog)
                            ))
                                    .execute();
                        } else {
                            fragment.showErrorDialog(
                                    "Gagal Terhubung...",
                                    "Koneksi internet tidak ada! Coba periksa wifi dan data kamu."
                            );
                        }
                    }
                }
            };

            dialog.show();
        } else {
            fragment.showErrorDialog(
                    "Tidak Diizinkan...",
                    "Anda tidak di izinkan untuk melakukan tindakan ini! Silahkan hubungi Team Support..."
            );
        }
    }
}
