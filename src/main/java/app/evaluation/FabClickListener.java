/*
 * Opens a TukarShiftDialog for the session user's NIK when the list fragment's floating button is
 * tapped, and ignores taps while a load runs. Its ReloadCallback reloads the list from page 0
 * after a submission.
 */
package app.evaluation;

import android.view.View;

import app.dialog.TukarShiftDialog;

public final class FabClickListener implements View.OnClickListener {
    public final LeaveListFragment2 fragment;

    public FabClickListener(LeaveListFragment2 leaveListFragment) {
        this.fragment = leaveListFragment;
    }

    @Override
    public void onClick(View view) {
        if (!this.fragment.loading) {
            TukarShiftDialog tukarShiftDialog = new TukarShiftDialog(this.fragment.context, this.fragment.activity, false);
            tukarShiftDialog.userId = this.fragment.userInfo.getNik();
            tukarShiftDialog.submitListener = new ReloadCallback(this);
            tukarShiftDialog.show(this.fragment.getActivity().getSupportFragmentManager(), "TTSHIFT");
        }
    }
}
