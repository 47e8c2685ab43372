/*
 * Combines three callback roles in one class, and what it does depends on which interface is
 * invoked and, for activity results, on kind. As an activity result callback it handles a
 * permission grant for ActScanQR (kind 0), a profile crop for EditProfileFragment (kind 1), and a
 * work-photo crop for WorkSheet (any other kind). As a task listener it cancels a ScheduledFuture,
 * and as a tab strategy it labels tabs from ListTabCuti.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;

import com.evrolor.octa.myborneo.ActScanQR;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;
import com.canhub.cropper.CropImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.dialog.CommonUtils;
import app.dialog.MessageDialog;
import app.dialog.WorkSheet;
import app.model.WorkItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import app.util.LogHelper;

public final class MultiCallback implements
        ActivityResultCallback,
        TabLayoutMediator.TabConfigurationStrategy,
        OnCompleteListener {
    // Selects which activity result handler runs in onActivityResult
    public final int kind;
    /**
     * Cast on every call, so a target of the wrong type for the path being used throws
     * ClassCastException.
     */
    public final Object target;
    public MultiCallback(int kind, Object target){
        this.kind=kind;
        this.target=target;
    }

    // Cancels the scheduled future once the task completes
    @Override
    public final void onComplete(Task task) {
        ScheduledFuture<?> future=(ScheduledFuture<?>) target;
        // Passing false lets a run that is already in progress finish; only pending or later runs
        // are stopped.
        future.cancel(false);
    }

    // Handles the permission result (kind 0) and the crop results
    @Override
    public final void onActivityResult(Object result) {
        switch(kind){
            case 0:
                ActScanQR scanQr=(ActScanQR) target;
                // result is unboxed as a Boolean; qrMode chooses between QR and barcode display of
                // the same codeValue.
                boolean isGranted= (boolean) result;
                if (isGranted) { //YA KALAU IZIN DI-IYA-KAN
                    if(scanQr.qrMode){
                        scanQr.showCode(scanQr.codeValue,"QR","QR CODE ID Kamu");
                    }else{
                        scanQr.showCode(scanQr.codeValue,"BAR","BARCODE ID Kamu");
                    }
                }else{
                    // When the grant is refused and this check returns false, nothing is shown.
                    // Otherwise a non-cancellable two-button dialog is shown, with a
                    // ScanDialogListener holding both the activity and the dialog as its listener.
                    if (scanQr.shouldShowRequestPermissionRationale(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS)) {
                        Bitmap bitmap= BitmapFactory.decodeResource(scanQr.context.getResources(), R.drawable.passlogo);
                        MessageDialog showDialog=new MessageDialog(scanQr.context);
                        showDialog.title="Izin Aplikasi...";
                        showDialog.positiveText="Izinkan";
                        showDialog.icon=bitmap;
                        showDialog.negativeText="Tutup";
                        showDialog.singleButton=false;
                        showDialog.setCancelable(false);
                        showDialog.message="Aplikasi kami memerlukan izin untuk dapat beroperasi di perangkat Anda. Pilih untuk melanjutkan...";
                        ScanDialogListener listener=new ScanDialogListener(scanQr,showDialog);
                        showDialog.listener=listener;
                        showDialog.show();
                    }
                }
                break;
            case 1:
                EditProfileFragment editProfile=(EditProfileFragment) target;
                CropImageView.CropResult cropResult=(CropImageView.CropResult) result;
                // An unsuccessful crop is ignored without feedback, and any exception while
                // decoding or updating the views is only logged.
                if (cropResult.isSuccessful()) {
                    try {
                        String uri=cropResult.getUriFilePath(editProfile.activity.getApplicationContext(), false);
                        editProfile.photoBitmap = BitmapFactory.decodeFile(uri);
                        editProfile.ktpImage.setImageBitmap(editProfile.photoBitmap);
                        editProfile.photoChanged=true;
                        editProfile.ktpImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        editProfile.ktpImage.setPadding(0,0,0,0);
                    }catch (Exception e){
                        LogHelper.logError(e, "ERROR");
                    }
                }
                break;
            default:
                WorkSheet workSheet=(WorkSheet) target;
                CropImageView.CropResult cropResult2=(CropImageView.CropResult) result;
                WorkItem item=workSheet.work;
                Context context=workSheet.context;
                if (cropResult2.isSuccessful()) {
                    try {
                        String uri=cropResult2.getUriFilePath(context, false);
                        Bitmap takeBmp= BitmapFactory.decodeFile(uri);
                        // The crop is stretched onto a fixed 900x540 bitmap with separate x and y
                        // scales, so its aspect ratio is not kept. Example: a 1800x1080 crop
                        // scales by 0.5 on both axes, while a 1000x1000 crop scales by 0.9 and
                        // 0.54. If decodeFile returned null, the next line throws, and the catch
                        // below handles it.
                        Bitmap newBitmap=Bitmap.createBitmap(900, 540, Bitmap.Config.ARGB_8888);
                        float scaleX = newBitmap.getWidth() / (float) takeBmp.getWidth();
                        float scaleY = newBitmap.getHeight() / (float) takeBmp.getHeight();
                        Matrix scaleMatrix = new Matrix();
                        scaleMatrix.setScale(scaleX, scaleY, 0, 0);
                        Canvas canvas = new Canvas(newBitmap);
                        canvas.setMatrix(scaleMatrix);
                        canvas.drawBitmap(takeBmp, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
                        workSheet.photoBitmap=newBitmap;
                        // The JPEG is encoded at quality 100 into memory only to measure its size;
                        // integer division floors the result, so 1000 KB plus up to 1023 bytes
                        // still passes the limit.
                        ByteArrayOutputStream imageSize = new ByteArrayOutputStream();
                        workSheet.photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageSize);
                        long imageSizeInKB = imageSize.toByteArray().length / 1024;
                        if(imageSizeInKB>1000){
                            // On rejection the flags, the item and the view stay unchanged,
                            // although workSheet.photoBitmap already holds the scaled image.
                            CommonUtils.showCustomShortToast(context,"Ukuran foto terlalu besar!"+imageSizeInKB+"KB, Maksimal 1 MB");
                        }else{
                            workSheet.hasPhoto=true;
                            workSheet.photoChanged=true;
                            // The stored photo name comes from the item's idw and does not depend
                            // on the file name saved to disk below.
                            item.photoB=item.idw+".jpg";
                            workSheet.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                            workSheet.photoView.setPadding(0,0,0,0);
                            workSheet.photoView.setImageBitmap(workSheet.photoBitmap);
                            workSheet.photoView.setImageTintList(null);
                            // The millisecond timestamp makes each saved file name distinct; the
                            // file goes to the picture directory, and its URI is kept in photoUri.
                            String filename = "MyPortal_"+ System.currentTimeMillis();
                            Object dir= CommonUtils.getPictureDirectory(workSheet.activity);
                            File path=CommonUtils.saveBitmap(workSheet.photoBitmap, dir.toString(),"MYPORTAL_"+filename+".jpg");
                            workSheet.photoUri= CommonUtils.getFileUri(context,path);
                        }
                    }catch (Exception e){
                        LogHelper.logError(e, "ERROR");
                    }
                }
                break;
        }
    }

    // Labels each tab from the list's title array
    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        ListTabCuti cuti=(ListTabCuti) target;
        // position must be a valid index into parameterTabTitles, or the array access throws.
        tab.setText(cuti.parameterTabTitles[position]);
    }
}
