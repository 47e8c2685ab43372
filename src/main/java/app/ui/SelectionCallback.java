/*
 * Receives a clicked position from the user list in CreateLeaveFragment. It stores that user's id
 * as the substitute, writes the name into positionInput, and closes the picker dialog.
 */
package app.ui;

import android.view.View;
import app.ui2.UserAdapter2;

public final class SelectionCallback implements UserAdapter2.OnUserItemClickListener {
    public final CreateLeaveFragment fragment;

    public SelectionCallback(CreateLeaveFragment createLeaveFragment) {
        this.fragment = createLeaveFragment;
    }

    @Override
    public final void onItemClick(int id) {
        CreateLeaveFragment createLeaveFragment = this.fragment;
        // id is used as an index into userItemsList, so it must be a valid position in that list;
        // otherwise List.get throws IndexOutOfBoundsException.
        createLeaveFragment.substitute = createLeaveFragment.userItemsList.get(id).id;
        String str = createLeaveFragment.userItemsList.get(id).name;
        createLeaveFragment.positionInput.setText(str);
        // Submit appears once a substitute is picked.
        createLeaveFragment.submitButton.setVisibility(View.VISIBLE);
        // The flag is cleared before dismissing, so the fragment no longer treats the dialog as
        // open.
        createLeaveFragment.isDialogShowing = false;
        createLeaveFragment.dialog.dismiss();
    }
}
