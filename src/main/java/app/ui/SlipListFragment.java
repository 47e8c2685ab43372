/*
 * Shows a list screen that asks the server for the signed-in user's slip data. On view creation it
 * reads the session, shows a non-cancelable loading dialog and starts a request task. The reply
 * goes to SlipListCallback, which is also given this fragment, the dialog and the NIK. The views
 * and the items list are held in public fields that are set up before the request starts. The back
 * button finishes the host activity.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.dialog.JsonHelper;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.NotificationItem;

public class SlipListFragment extends Fragment {

    /**
     * Factory that stores the load code under "KODELOAD" in the arguments bundle, which Android
     * keeps when it recreates the fragment.
     */
    public static SlipListFragment newInstance(String aksi) {
        SlipListFragment f = new SlipListFragment();
        Bundle args = new Bundle();
        args.putString("KODELOAD", aksi);
        f.setArguments(args);
        return f;
    }

    public SessionPrefs session;

    public FragmentActivity activity;
    public Context context;
    public ImageView backButton;
    public RecyclerView recyclerView;
    public ImageView emptyImage;
    public ArrayList<NotificationItem> items;

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        android.view.View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        context = getContext();
        activity = getActivity();
        session = new SessionPrefs(context);

        backButton = rootView.findViewById(R.id.btnBack);
        ImageView btnInfo = rootView.findViewById(R.id.btnInfo);
        emptyImage = rootView.findViewById(R.id.kosong);
        TextView judulHorizontal = rootView.findViewById(R.id.txtJudul);
        recyclerView = rootView.findViewById(R.id.recyc);

        getArguments().getString("KODELOAD");
        final String nik = session.getNik();

        // It is not cancelable, so the user cannot dismiss it while the request is pending.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.message = "Mengambil Data....";
        loadingDialog.show();

        // Created before the task starts, so the list is empty on every view creation.
        items = new ArrayList<>();

        // Request parameters are the server user name, the session's division, the action GETSLIP
        // and the NIK sent as ID.
        HashMap<String, String> map = new HashMap<>();
        map.put("USERNAME", Server.GETUSNA());
        map.put("DIV", session.getDivision());
        map.put("AKSI", "GETSLIP");
        map.put("ID", nik);

        String dataUrl = Server.getDataUrl;

        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(dataUrl, map, new SlipListCallback(this,
                                                       loadingDialog, nik));
        task.execute(new Void[0]);

        backButton.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    activity.finish();
                }
            }
        );

        return rootView;
    }
}
