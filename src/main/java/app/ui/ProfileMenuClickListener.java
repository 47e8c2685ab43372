/*
 * Handles a choice from a dialog list opened for one user in UserListFragment; the list position
 * is fixed when the listener is built. Choices 0, 1 and 5 open other screens with the user's id.
 * Choices 2 to 4 send UNLOCK, RESETPASS or UBAHSTATUS through UserListFragment.sendUserAction. Any
 * other index only closes the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.listtab.ListTabKPI;

final class ProfileMenuClickListener implements DialogInterface.OnClickListener {

    private final UserListFragment fragment;
    private final int position;

    ProfileMenuClickListener(UserListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        Intent intent;
        int position = this.position;
        UserListFragment fragment = this.fragment;
        // index is the row picked in the dialog; position is the user's row in fragment.users.
        if (index == 0) {
            intent = new Intent(fragment.context, ActMainFragment.class);
            intent.putExtra("ID", fragment.users.get(position).id);
            intent.putExtra("KODELOAD", "VWPROFIL");
            fragment.openScreen(intent);
        } else if (index == 1) {
            intent = new Intent(fragment.context, ListTabKPI.class);
            intent.putExtra("IDTOLOAD", fragment.users.get(position).id);
            intent.putExtra("ISME", false);
            fragment.openScreen(intent);
            // This return skips the dialog.dismiss below, unlike every other choice.
            return;
        } else if (index == 2) {
            UserListFragment.sendUserAction(fragment, "UNLOCK", "",
                    fragment.users.get(position).id);
        } else if (index == 3) {
            UserListFragment.sendUserAction(fragment, "RESETPASS", "",
                    fragment.users.get(position).id);
        } else if (index == 4) {
            // UBAHSTATUS is sent with the value N, while the other two actions send an empty
            // value.
            UserListFragment.sendUserAction(fragment, "UBAHSTATUS", "N",
                    fragment.users.get(position).id);
        } else if (index == 5) {
            intent = new Intent(fragment.context, ActMainFragment.class);
            intent.putExtra("KODELOAD", "EDITPROFILE");
            intent.putExtra("ID", fragment.users.get(position).id);
            fragment.openScreen(intent);
        }
        dialog.dismiss();
    }
}
