/*
 * Handles the submit button on the manual attendance screen. It checks in order that an employee
 * is chosen, a selectedTime is set and a photo is attached, and shows a toast for the first one
 * that is missing. When all three pass, it shows a non-cancelable loading dialog and adds a
 * multipart upload of the photo to the attendance URL to the app-wide Volley queue; the response
 * and error listeners both receive that dialog.
 */
package app.ui;

import com.evrolor.octa.myborneo.tools.MyBase;
import android.net.Uri;
import android.view.View;

import com.evrolor.octa.myborneo.ActAbsenManual;
import com.evrolor.octa.myborneo.data.Server;

import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import com.android.volley.DefaultRetryPolicy;
import app.ui.MultipartRequest;
import com.android.volley.toolbox.Volley;

public final class SubmitClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ActAbsenManual owner = activity;
        if (owner.userId != null && !owner.employeeInput.getText().equals("")) {
            if (owner.selectedTime != null) {
                Uri photo = owner.photoUri;
                if (photo != null) {
                    LoadingDialog loadingDialog = new LoadingDialog(owner.dialogContext);
                    loadingDialog.setCancelable(false);
                    loadingDialog.message = "Mohon Tunggu...";
                    loadingDialog.show();
                    String serverAbsenUrl = Server.getAbsenUrl;
                    MultipartRequest request = new AbsenPhotoUploadRequest(owner,
                            serverAbsenUrl,
                            new AbsenResponseListener2(owner, loadingDialog),
                            new ManualAbsenErrorListener(owner, loadingDialog),
                            photo);
                    // Passes 0 ms as the initial timeout, together with Volley's default retry
                    // count and backoff multiplier.
                    request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    MyBase.instance.getRequestQueue().add(request);
                } else {
                    CommonUtils.showCustomShortToast(owner.dialogContext, "Foto Wajib Di Isi!");
                }
            } else {
                CommonUtils.showCustomShortToast(owner.dialogContext, "Silahkan Pilih Jenis Presensi!");
            }
        } else {
            CommonUtils.showCustomShortToast(owner.dialogContext, "Silahkan Pilih Karyawan!");
        }
    }

    /**
     * Screen whose fields hold the chosen employee, time, photo and dialog context; they are read
     * fresh on each click.
     */
    public final ActAbsenManual activity;


    public SubmitClickListener(ActAbsenManual manual) {
        super();
        this.activity = manual;
    }
}
