package com.evrolor.octa.myborneo.listtab;

import java.util.Collections;

import app.evaluation.EmptyDialogCallback;
import app.evaluation.LeaveFragment;

import app.dialog.CommonUtils;

import guide.ActionDialog;
import guide.ActionItem;

/**
 * Handles the dialog choice on the leave screen. Only ids 0 and 1 do anything; other ids are
 * ignored.
 */
public final class CutiTabListener implements ActionDialog.ResponseCallback {
    public final ListTabCuti listTab;
    public CutiTabListener(ListTabCuti listTab) {
        this.listTab = listTab;
    }
    @Override
    public final void onStart() {
    }
    @Override
    public final void onResponse(ActionItem response) {
        int id = response.id;
        if (id == 0) {
            listTab.tabLayout.g(1).a();
        } else if (id == 1) {
            // The adapter's fragment list must already hold index 1 here, otherwise get(1) throws.
            LeaveFragment fragment = listTab.cutiPagerAdapter.fragments.get(1);
            ActionDialog actionDialog = new ActionDialog(fragment.fragmentManager);
            ActionItem[] actions = {CommonUtils.buildStyledMessage(fragment.context, fragment.fab, "Buat Pengajuan", "Klik disini untuk membuat pengajuan cuti", 3)};
            // The dialog starts with the single styled hint item built above.
            Collections.addAll(actionDialog.actions,actions);
            actionDialog.callback = new EmptyDialogCallback();
            actionDialog.show();
        }
    }
    @Override
    public final void onFinish() {
    }
}
