/*
 * Handles taps in the per-employee checklist list built by ListResponseCallback, and reaches the
 * fragment through owner.owner. TAMBAH sends a CEKCL request for the logged-in user and hands the
 * reply to ModelLoadResponseHandler. ITEM opens ActMainFragment on the tapped entry through the
 * fragment's result launcher, so a successful return reloads the list.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.data.Server;

import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.ui2.ChecklistAdapter;

import java.util.HashMap;

public final class ListActionListener implements ChecklistAdapter.OnActionListener {

    @Override
    public void onItemAction(String aksi, int position) {
        if (aksi.equals("TAMBAH")){
            String idEmp = owner.owner.session.getNik();
            // The dialog is shown before the request and passed to the handler along with the
            // fragment; nothing in this class dismisses it.
            LoadingDialog mLoadingDialog = new LoadingDialog(owner.owner.context);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.message = "Please Wait...";
            mLoadingDialog.show();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("USERNAME", Server.GETUSNA());
            hashMap.put("AKSI", "CEKCL");
            hashMap.put("ID", idEmp);
            String network_url = Server.tugasUrl;
            JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(network_url, hashMap, new ModelLoadResponseHandler(owner.owner,mLoadingDialog));
            task.execute();
        }else if (aksi.equals("ITEM")){
            int viewCode;
            Intent mainFragment;
            String idEmp = owner.owner.session.getNik();
            Bundle bundle;
            // View code 1 goes only to an entry that belongs to the logged-in user and has status
            // O; every other entry, including another employee's, gets 3. All three branches build
            // the same intent and bundle and differ only in the code.
            if (idEmp.equals(owner.owner.checkListItems.get(position).employeeId)) {
                if (owner.owner.checkListItems.get(position).status.equals("O")){
                    viewCode = 1;
                    mainFragment = new Intent(owner.owner.context, ActMainFragment.class);
                    mainFragment.putExtra("KODELOAD", "CRCEKLIST");
                    bundle = new Bundle();
                    bundle.putBoolean("ISNEW", false);
                }else{
                    viewCode = 3;
                    mainFragment = new Intent(owner.owner.context, ActMainFragment.class);
                    mainFragment.putExtra("KODELOAD", "CRCEKLIST");
                    bundle = new Bundle();
                    bundle.putBoolean("ISNEW", false);
                }
            }else{
                viewCode = 3;
                mainFragment = new Intent(owner.owner.context, ActMainFragment.class);
                mainFragment.putExtra("KODELOAD", "CRCEKLIST");
                bundle = new Bundle();
                bundle.putBoolean("ISNEW", false);
            }



            bundle.putInt("VIEWCODE",viewCode);
            // position must index the fragment's current checkListItems, which also holds header
            // rows; the tapped entry is passed whole as a Serializable extra.
            bundle.putSerializable("MODEL",owner.owner.checkListItems.get(position));
            mainFragment.putExtras(bundle);
            owner.owner.resultLauncher.launch(mainFragment);
        }
    }

    public final ListResponseCallback owner;

    public ListActionListener(ListResponseCallback owner) {
        this.owner = owner;
    }
}
