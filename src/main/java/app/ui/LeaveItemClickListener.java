/*
 * Opens the detail screen for a tapped approval row: it starts ActMainFragment with KODELOAD
 * CRTGSPAR, the fragment's viewCode and the row's serialized model. The fragment's
 * approvalLauncher starts it, so the result goes back to the fragment.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.evrolor.octa.myborneo.ActMainFragment;

import app.ui2.CheckSummaryAdapter;

public final class LeaveItemClickListener implements CheckSummaryAdapter.OnItemClickListener {

    public final ApprovalFragment fragment;

    public LeaveItemClickListener(ApprovalFragment checkInFragment) {
        this.fragment = checkInFragment;
    }

    @Override // app.ui2.CheckSummaryAdapter.OnItemClickListener
    public final void onItemClick(int position) {
        // viewCode and checklistItems are read when the tap happens, so the current values are
        // used.
        ApprovalFragment checkInFragment = this.fragment;
        Intent in = new Intent(checkInFragment.context, ActMainFragment.class);
        in.putExtra("KODELOAD", "CRTGSPAR");
        Bundle b = new Bundle();
        b.putInt("VIEWCODE", checkInFragment.viewCode);
        b.putSerializable("MODEL", checkInFragment.checklistItems.get(position));
        in.putExtras(b);
        checkInFragment.approvalLauncher.launch(in);
    }
}
