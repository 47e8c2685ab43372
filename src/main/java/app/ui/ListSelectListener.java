/*
 * Opens a list screen for the option picked in HomeFragment's RequestBottomSheet: ListTabCuti with
 * KODELOAD set to CUTI or IZIN, or ListTabAbsen with ISME true for PRESENSI.
 */
package app.ui;

import android.content.Intent;

import com.evrolor.octa.myborneo.listtab.ListTabAbsen;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;

import app.dialog.RequestBottomSheet;

public final class ListSelectListener implements RequestBottomSheet.SheetListener {
    public final HomeFragment host;

    public ListSelectListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public final void onSelect(String str) {
        Intent intent;
        if (str.equals("CUTI")) {
            intent = new Intent(this.host.context, ListTabCuti.class);
            intent.putExtra("KODELOAD", "CUTI");
        } else if (str.equals("IZIN")) {
            intent = new Intent(this.host.context, ListTabCuti.class);
            intent.putExtra("KODELOAD", "IZIN");
        } else if (!str.equals("PRESENSI")) {
            return;
        } else {
            intent = new Intent(this.host.context, ListTabAbsen.class);
            intent.putExtra("ISME", true);
        }
        // Started from the host fragment, which must be attached to an activity at that moment.
        this.host.startActivity(intent);
    }
}
