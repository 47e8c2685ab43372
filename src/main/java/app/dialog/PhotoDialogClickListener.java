/*
 * Acts on the choice made in a CeklistSheet's photo options dialog by item index: 0 views the
 * photo, 1 opens the picker, and 2 removes the photo; any other index does nothing.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import androidx.core.content.ContextCompat;

public final class PhotoDialogClickListener implements DialogInterface.OnClickListener {
    public final CeklistSheet owner;

    public final View anchor;

    public PhotoDialogClickListener(CeklistSheet owner, View anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CeklistSheet card = owner;
        if (which == 0) {
            // With photoLoading set, the popup shows the in-memory bitmap; otherwise it loads the
            // image by name from the server's ceklist folder.
            if (card.photoLoading) {
                new ImageViewPopup(card.context, card.activity, anchor, null, card.photoBitmap);
            } else {
                new ImageViewPopup(card.context, card.activity, anchor, Server.fileManUrl + "ceklist/" + card.checklistData.image, null);
            }
        } else {
            if (which == 1) {
                CeklistSheet.launchPhotoPicker(card);
                return;
            }
            if (which == 2) {
                // Removing the photo clears every photo field together and puts back the
                // take-photo placeholder, padded by 50 and tinted white.
                card.hasPhoto = false;
                card.photoLoading = false;
                card.checklistData.image = "";
                card.photoBitmap = null;
                card.photoUri = null;
                card.photoView.setImageResource(R.drawable.takepoto);
                card.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                card.photoView.setPadding(50, 50, 50, 50);
                card.photoView.setColorFilter(ContextCompat.getColor(card.context, R.color.putih), PorterDuff.Mode.MULTIPLY);
            }
        }
    }
}
