/*
 * Checks the checklist answer before upload: a typed description, a chosen answer, and an image
 * name when photoRequired is 1. It shows a toast for the first missing item. Only when all checks
 * pass does it call CeklistSheet.upload with the sheet's photoUri.
 */
package app.dialog;

import android.view.View;

public final class SubmitClickListener2 implements View.OnClickListener {
    public final CeklistSheet sheet;

    @Override
    public final void onClick(View view) {
        try {
            if (sheet.descInput.getText().toString().equals("")) {
                CommonUtils.showCustomShortToast(sheet.context, "Silahkan Masukkan Deskripsi!");
            } else if (sheet.checklistData.answer.equals("")) {
                CommonUtils.showCustomShortToast(sheet.context, "Silahkan Masukkan Pilihan Anda!");
            } else if (sheet.checklistData.photoRequired == 1 && sheet.checklistData.image.equals("")) {
                CommonUtils.showCustomShortToast(sheet.context, "Silahkan masukkan foto!");
            } else {
                CeklistSheet.upload(sheet, sheet.photoUri);
            }

        } catch (Exception e) {
            // Any exception, such as a null answer or image name, is only printed and nothing is
            // sent.
            e.printStackTrace();
        }
    }


    public SubmitClickListener2(CeklistSheet sheet) {
        this.sheet = sheet;
    }
}
