/*
 * Serves two roles, chosen by kind. As a crop callback it decodes the cropped file into a Bitmap
 * and fills the target screen's photo fields and image view. As a tab strategy it titles tabs from
 * the target ListTabCuti. On a successful crop, any kind other than 1 or 3 does nothing.
 */
package app.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;

import com.canhub.cropper.CropImageView;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.File;

import app.dialog.CeklistSheet;
import app.ui.EvaluasiOkrFragment;
import app.util.Outlines;
import app.util.LogHelper;

/**
 * Kind 1: cropped photo for EvaluasiOkrFragment. Kind 2: tab titles of ListTabCuti. Kind 3: cropped
 * photo for CeklistSheet. A failed crop changes nothing.
 */
public final class ResultCallback implements ActivityResultCallback<CropImageView.CropResult>, TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(CropImageView.CropResult result) {
        // Success is checked before kind, so no branch runs after a failed crop.
        if (!result.isSuccessful()) {
            return;
        }
        if (kind == 1) {
            EvaluasiOkrFragment fragment = (EvaluasiOkrFragment) target;
            // getUriFilePath gives the cropped file's path. If that file cannot be decoded,
            // BitmapFactory.decodeFile returns null, and the null is stored and then shown.
            fragment.photo = BitmapFactory.decodeFile(result.getUriFilePath(fragment.context, false));
            // Only the view updates are inside the try. If one throws, the error is logged, photo
            // keeps the decoded bitmap, and hasPhoto may still be false.
            try {
                fragment.takePhotoButton.setImageBitmap(fragment.photo);
                fragment.hasPhoto = true;
                fragment.takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
                fragment.takePhotoButton.setPadding(0, 0, 0, 0);
            } catch (Exception e) {
                LogHelper.logError(e, "ERROR");
            }
        } else if (kind == 3) {
            CeklistSheet sheet = (CeklistSheet) target;
            String path = result.getUriFilePath(sheet.context, false);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // The sheet keeps both a file URI for the cropped path and the decoded Bitmap. Unlike
            // kind 1, nothing here is wrapped in a try.
            sheet.photoUri = Uri.fromFile(new File(path));
            sheet.photoBitmap = bitmap;
            sheet.photoView.setImageBitmap(bitmap);
            sheet.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            sheet.photoView.setPadding(0, 0, 0, 0);
            // Setting the tint list to null shows the bitmap without any tint.
            sheet.photoView.setImageTintList(null);
            sheet.photoLoading = true;
            sheet.hasPhoto = true;
            // The stored name follows the item's id, as the work sheets name theirs.
            sheet.checklistData.image = sheet.checklistData.checklistDetailId + ".jpg";
        }
    }

    @Override
    public final void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // The position indexes cutiTabTitles directly, so the array needs at least as many entries
        // as there are tabs.
        tab.setText(((ListTabCuti) target).cutiTabTitles[position]);
    }
}
