/*
 * Routes a tap on the checklist photo. If hasPhoto is true it opens the photo menu; otherwise it
 * launches the crop picker straight away.
 */
package app.dialog;

import android.view.View;

public final class PhotoClickListener implements View.OnClickListener {
    public final CeklistSheet sheet;

    @Override
    public final void onClick(View v) {
        if (sheet.hasPhoto) {
            CeklistSheet.showPhotoMenu(sheet, v);
        } else {
            CeklistSheet.launchPhotoPicker(sheet);
        }
    }

    public PhotoClickListener(CeklistSheet sheet) {
        this.sheet = sheet;
    }
}
