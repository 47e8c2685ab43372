/*
 * Handles a tap on an employee row in the manual attendance picker. It copies the chosen item's
 * id, name and shift flag into the activity, shows the name in the input, closes the dialog and
 * requests attendance for that user.
 */
package app.ui;

import app.ui2.UserAdapter2;

import com.evrolor.octa.myborneo.ActAbsenManual;

public final class AbsenPickListener implements UserAdapter2.OnUserItemClickListener {

    public final ActAbsenManual activity;

    public AbsenPickListener(ActAbsenManual manual) {
        this.activity = manual;
    }

    @Override
    public final void onItemClick(int i) {
        ActAbsenManual absen = this.activity;
        // i must be a valid index into items, or get(i) throws.
        absen.userId = absen.items.get(i).id;
        absen.employeeName = absen.items.get(i).name;
        absen.isShift = absen.items.get(i).isShift;
        absen.employeeInput.setText(absen.employeeName);
        absen.isBusy = false;
        absen.alert.dismiss();
        absen.requestAbsen(absen.userId, absen.dayName.toUpperCase());
    }
}
