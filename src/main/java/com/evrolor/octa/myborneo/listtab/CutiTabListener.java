/*
 * Runs the guided tap-target tour on the leave screen held by ListTabCuti. Stepping past target id
 * 0 switches to the second tab. Stepping past target id 1 starts a one-target sequence on the
 * second leave fragment's floating button. Cancel and finish do nothing.
 */
package com.evrolor.octa.myborneo.listtab;

import app.evaluation.EmptyDialogCallback;
import app.evaluation.LeaveFragment;

import app.dialog.CommonUtils;

import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTarget;

public final class CutiTabListener implements TapTargetSequence.Listener {
    public final ListTabCuti listTab;
    public CutiTabListener(ListTabCuti listTab) {
        this.listTab = listTab;
    }
    @Override
    public final void onSequenceCanceled(TapTarget lastTarget) {
    }
    @Override
    public final void onSequenceStep(TapTarget response, boolean targetClicked) {
        int id = response.id();
        if (id == 0) {
            listTab.tabLayout.getTabAt(1).select();
        } else if (id == 1) {
            // Index 1 is the tab selected at step 0. The adapter's fragment list must already hold
            // two entries here, or get(1) throws.
            LeaveFragment fragment = listTab.cutiPagerAdapter.fragments.get(1);
            TapTargetSequence actionDialog = new TapTargetSequence(fragment.fragmentManager);
            TapTarget[] actions = {CommonUtils.buildStyledMessage(fragment.context, fragment.fab, "Buat Pengajuan", "Klik disini untuk membuat pengajuan cuti", 3)};
            actionDialog.targets(actions);
            actionDialog.listener(new EmptyDialogCallback());
            actionDialog.start();
        }
    }
    @Override
    public final void onSequenceFinish() {
    }
}
