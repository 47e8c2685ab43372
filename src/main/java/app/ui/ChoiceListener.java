/*
 * Holds a ShiftItemClickListener owner and a clicked position for a shift sheet action. No methods
 * are declared here.
 */
package app.ui;

public final class ChoiceListener implements app.dialog.ShiftSheetFragment.ShiftActionListener {
    public final ShiftItemClickListener owner;
    public final int position;

    public ChoiceListener(ShiftItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
