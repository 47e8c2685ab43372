/*
 * Handles taps on rows of the branch-wide checklist list that BranchResponseCallback builds, and
 * reaches the fragment through owner.owner. An item tap opens ActMainFragment with KODELOAD
 * CRCEKLIST on the tapped entry through the fragment's result launcher, so a RESULT_OK return
 * reloads the list.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.evrolor.octa.myborneo.ActMainFragment;

import app.dialog.CommonUtils;
import app.ui2.ChecklistAdapter;

public final class BranchActionListener implements ChecklistAdapter.OnActionListener {

    @Override
    public void onItemAction(String aksi, int position) {
        // The TAMBAH action only shows a toast here; no request is sent and no screen is started
        // in the branch view.
        if (aksi.equals("TAMBAH")){

            CommonUtils.showCustomShortToast(owner.owner.context, "Anda tidak di izinkan membuat check list!");

        }else if (aksi.equals("ITEM")){
            int viewCode;
            Intent mainFragment;
            Bundle bundle;

            String pjb = owner.owner.checkListItems.get(position).approvalId;
            // The entry's approver gets view code 2; anyone else gets 3, whoever created the
            // entry.
            if (pjb.equals(owner.owner.session.getNik())) {
                viewCode = 2;
            }else{
                viewCode = 3;
            }
            mainFragment = new Intent(owner.owner.context, ActMainFragment.class);
            mainFragment.putExtra("KODELOAD", "CRCEKLIST");
            bundle = new Bundle();
            bundle.putBoolean("ISNEW", false);
            bundle.putInt("VIEWCODE",viewCode);
            bundle.putSerializable("MODEL",owner.owner.checkListItems.get(position));
            mainFragment.putExtras(bundle);
            owner.owner.resultLauncher.launch(mainFragment);
        }
    }

    public final BranchResponseCallback owner;

    public BranchActionListener(BranchResponseCallback owner) {
        this.owner = owner;
    }
}
