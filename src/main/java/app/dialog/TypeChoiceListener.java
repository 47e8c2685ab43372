/*
 * Maps a choice from a four-item list to a one-letter status code on the report sheet's work item,
 * then asks the sheet to apply that status.
 */
package app.dialog;

import android.content.DialogInterface;

public final class TypeChoiceListener implements DialogInterface.OnClickListener {
    public final ReportWorkSheet sheet;

    public TypeChoiceListener(final ReportWorkSheet sheet) {
        this.sheet = sheet;
    }
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The indexes 0 to 3 give O, F, E and C in that order.
        if (which == 0) {
            sheet.workItem.status = "O";
        } else if (which == 1) {
            sheet.workItem.status = "F";
        } else if (which == 2) {
            sheet.workItem.status = "E";
        } else if (which == 3) {
            sheet.workItem.status = "C";
        }
        // Any other index leaves the status unchanged, yet it is still re-applied.
        sheet.applyStatus(sheet.workItem.status);
    }
}
