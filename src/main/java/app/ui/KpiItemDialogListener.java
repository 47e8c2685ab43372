/*
 * Handles a choice in an item dialog for the user shown at a fixed list position. Choice 0 opens
 * the main screen in profile mode ("VWPROFIL") with that user's id. Choice 1 opens the KPI list
 * for that id, flagged as not the current user, and leaves the dialog open. Any other choice just
 * dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.listtab.ListTabKPI;

public final class KpiItemDialogListener
        implements DialogInterface.OnClickListener {

    public final int position;
    public final UserListFragment owner;

    public KpiItemDialogListener(UserListFragment owner, int position) {
        this.position = position;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserListFragment outerClass = this.owner;
        Intent intent;
        // position indexes owner.users, so it must still be within that list's size when the click
        // arrives.
        switch (which) {
            case 0:
                intent = new Intent(owner.context, ActMainFragment.class);
                intent.putExtra(
                        "ID",
                        owner.users.get(position).id
                );
                intent.putExtra("KODELOAD", "VWPROFIL");
                owner.startActivity(intent);
                break;
            case 1:
                intent = new Intent(outerClass.context, ListTabKPI.class);
                intent.putExtra(
                        "IDTOLOAD",
                        outerClass.users.get(this.position).id
                );
                intent.putExtra(
                        "ISME",
                        false
                );
                owner.startActivity(intent);
                // The dialog stays open after opening the KPI list
                return;
        }
        dialog.dismiss();
    }
}
