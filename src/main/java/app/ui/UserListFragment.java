/*
 * onCreateView binds the filter, total, empty-state and list views, then sends one GETUSER request
 * for the session user's division, branch, level, NIK and team, with UserListLoader and a loading
 * dialog handling the reply. Unlike the work-report request, this one sends no TIPE. The public
 * fields, together with openScreen and sendUserAction, let the loader and per-user listeners fill
 * the screen, start activities and send account actions. Account actions go to Server.getAkunUrl
 * and their reply is shown by ShowMessagesCallback.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.model.ApprovalItem;
import app.net.HttpParams;
import app.ui2.UserAdapter2;
import app.util.MapUtil;

/**
 * User list screen (KODELOAD "USERLIST"): the users below the session user, a filter box, and per
 * user the actions that UserListLoader offers.
 */
public class UserListFragment extends Fragment {
    public Context context;
    public SessionPrefs session;
    /**
     * Filled from the GETUSER reply and handed to the adapter; searchText starts out empty.
     */
    public ArrayList<ApprovalItem> users = new ArrayList<>();
    public RecyclerView userList;
    public UserAdapter2 adapter;
    public ImageView emptyIcon;
    public ImageView clearButton;
    public TextView totalText;
    public EditText filterInput;
    public String searchText = "";

    /** Filter listener of the adapter; UserAdapter2 writes the match count through owner. */
    public static class ResultCountListener implements UserAdapter2.OnFilterResultListener {
        public final UserListFragment owner;

        public ResultCountListener(UserListFragment owner) {
            this.owner = owner;
        }
    }

    /**
     * Takes no arguments, because everything the screen needs comes from the session and the
     * server.
     */
    public static UserListFragment newInstance() {
        return new UserListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        session = new SessionPrefs(context);
        View root = inflater.inflate(R.layout.fragment_userlist, container, false);
        filterInput = root.findViewById(R.id.txtFilter);
        clearButton = root.findViewById(R.id.clrtrx);
        totalText = root.findViewById(R.id.txtTotal);
        emptyIcon = root.findViewById(R.id.kosong);
        userList = root.findViewById(R.id.recyc);

        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.message = "Mohon Tunggu...";
        HashMap<String, String> params = HttpParams.prepare(loadingDialog, false);
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETUSER");
        params.put("JENIS", "USERLEVEL");
        params.put("DIV", session.getDivision());
        params.put("CBG", session.getCbg());
        params.put("IDLEVEL", session.getIdLevel());
        params.put("ID", session.getNik());
        params.put("TIM", session.getTim());
        new JsonHelper.CancellableRequestTask(Server.getUserUrl, params, new UserListLoader(this, loadingDialog)).execute();
        return root;
    }

    /**
     * Lets callbacks that hold only this fragment start an activity through it.
     */
    public void openScreen(Intent intent) {
        startActivity(intent);
    }

    /** Sends one account action (UNLOCK, RESETPASS, UBAHSTATUS) for user id and shows the reply. */
    public static void sendUserAction(UserListFragment fragment, String action, String status, String id) {
        LoadingDialog loadingDialog = new LoadingDialog(fragment.context);
        loadingDialog.message = "Mohon Tunggu...";
        HashMap<String, String> params = HttpParams.prepare(loadingDialog, false);
        // The action name travels as AKSI, next to the API user that putParams adds.
        MapUtil.putParams(params, "USERNAME", "AKSI", action);
        params.put("ID", id);
        // Status is sent exactly as the caller passes it; this method does not check it.
        params.put("STATUS", status);
        params.put("DIV", fragment.session.getDivision());
        // The session level is sent here under LEVEL, while GETUSER sends it under IDLEVEL.
        params.put("LEVEL", fragment.session.getIdLevel());
        // A separate endpoint from the user list; the loading dialog goes to ShowMessagesCallback
        // together with the reply.
        new JsonHelper.CancellableRequestTask(Server.getAkunUrl, params, new ShowMessagesCallback(fragment, loadingDialog)).execute();
    }
}
