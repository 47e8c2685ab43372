/*
 * Handles the three-item photo menu that WorkSheet shows when the sheet already has a photo. Item
 * 0 previews the photo, item 1 reopens the crop picker, and item 2 clears every piece of photo
 * state on the sheet and restores the empty-photo placeholder look.
 */
package app.dialog;

import androidx.core.content.ContextCompat;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

public final class PhotoOptionListener implements DialogInterface.OnClickListener {
    public final WorkSheet sheet;
    public final View view;

    public PhotoOptionListener(final WorkSheet sheet, final View view) {
        this.sheet = sheet;
        this.view = view;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int i) {
        // The indexes follow the item order built in WorkSheet: View, Ubah, Hapus.
        if (i == 0) {
            // A newly picked photo exists only as the in-memory bitmap. An unchanged one is loaded
            // from the server's work folder by its photoB file name.
            if (sheet.photoChanged) {
                new ImageViewPopup(sheet.context, sheet.activity, view, null, sheet.photoBitmap);
            } else {
                new ImageViewPopup(sheet.context, sheet.activity, view, Server.fileManUrl + "work/" + sheet.work.photoB, null);
            }
        } else if (i == 1) {
            WorkSheet.launchPicker(sheet);
        } else if (i == 2) {
            // Clearing photoB to "" makes a reopened edit sheet show the placeholder. A null
            // photoUri means submitWork sends no new photo.
            sheet.work.photoB = "";
            sheet.hasPhoto = false;
            sheet.photoChanged = false;
            sheet.photoBitmap = null;
            sheet.photoUri = null;
            // These four calls restore the same placeholder appearance used when no photo exists.
            // They undo the FIT_XY scale and zero padding set when a photo loads.
            sheet.photoView.setImageResource(R.drawable.takepoto);
            sheet.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            sheet.photoView.setPadding(50, 50, 50, 50);
            sheet.photoView.setColorFilter(ContextCompat.getColor(sheet.context, R.color.putih), PorterDuff.Mode.MULTIPLY);
        }
    }
}
