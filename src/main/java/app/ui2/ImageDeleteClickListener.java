/*
 * Opens an LkpiSheetDialog for the row at the stored position when its control is clicked. The
 * adapter's listener must be a UserSelectListener. Its owner LeaderboardFragment supplies the item
 * from its own items list and the fragment manager. A failed cast, an index outside that list or a
 * fragment with no activity ends in ErrorLogger.handleError.
 */
package app.ui2;

import android.view.View;
import app.dialog.LkpiSheetDialog;
import app.ui.LeaderboardFragment;
import app.ui.UserSelectListener;

public final class ImageDeleteClickListener implements View.OnClickListener {
    public final int position;
    public final LkpiAdapter adapter;

    public ImageDeleteClickListener(LkpiAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            if (adapter.listener != null) {
                UserSelectListener r = (UserSelectListener) adapter.listener;
                LeaderboardFragment dOur = r.owner;
                final LkpiSheetDialog bottomSheetFragment = new LkpiSheetDialog(dOur.items.get(position), dOur.context);
                bottomSheetFragment.show(dOur.getActivity().getSupportFragmentManager(), "LKPI");
            }
        } catch (Exception ex) {
            app.ui.ErrorLogger.handleError("error", ex, adapter.context, 0);
        }
    }
}
