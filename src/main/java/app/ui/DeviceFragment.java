/*
 * Shows the device screen for the account whose NIK is stored in the "MY_SETTINGS" preferences.
 * Creating the view binds the widgets and schedules a first load, and each pull on the swipe
 * layout repeats it. loadDevices builds a request with a loading dialog and hands the reply to
 * DeviceInfoResponseHandler together with this fragment. The logout button opens a confirmation
 * dialog handled by LogoutCallback, and the close button finishes the host activity.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.util.MapUtil;
import app.net.HttpParams;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.util.HashMap;

public class DeviceFragment extends Fragment {

    public Context context;
    public FragmentActivity activity;
    /**
     * Empty string when no NIK is stored, and that empty value is still sent as the request ID.
     */
    public String nik;

    public SwipeRefreshLayout swipeRefresh;
    public TextView codeView ,snoView, dateView, nameView, versionView,logoutButton;
    public ImageView closeButton;
    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public DeviceFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_device, container, false);
        // Set before initializeView, which reads preferences through context and uses activity in
        // the button listeners.
        context = getContext();
        activity = getActivity();

        initializeView(rootView);
        return rootView;
    }
    private void initializeView(View rootView) {
        int mode = Context.MODE_PRIVATE;
        String SHARED_PREFS = "MY_SETTINGS";
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, mode);
        PreferenceManager.getDefaultSharedPreferences(context);
        nik = sharedPreferences.getString("NIK", "");

        swipeRefresh = rootView.findViewById(R.id.swipeDev);
        nameView = rootView.findViewById(R.id.namaDev);
        versionView = rootView.findViewById(R.id.versiDev);
        codeView = rootView.findViewById(R.id.scodeDev);
        snoView = rootView.findViewById(R.id.snumberDev);
        dateView = rootView.findViewById(R.id.tglDev);
        logoutButton = rootView.findViewById(R.id.btnLogot);
        closeButton = rootView.findViewById(R.id.closeabp);

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(() -> {
            swipeRefresh.setRefreshing(true);
            loadDevices(this, nik);
        });

        // Posting defers the first load until the layout has been attached and measured, so the
        // refresh spinner set here is visible.
        swipeRefresh.post(() -> {
            swipeRefresh.setRefreshing(true);
            loadDevices(this, nik);
        });

        logoutButton.setOnClickListener(v -> {
            Bitmap bicon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.passlogo);
            MessageDialog alert = new MessageDialog(context);
            alert.title = "Konfirmasi....";
            alert.message = "Akun akan dikeluarkan dari semua perangkat yang terhubung! Setelah proses ini, perangkat apapun yang mencoba mengakses akun ini akan divalidasi dengan password dan PIN transaksi. Lanjutkan?";
            alert.singleButton = false;
            alert.positiveText = "Lanjutkan";
            alert.negativeText = "Batal";
            // Back press and outside taps are blocked, so the dialog closes only through its
            // buttons and LogoutCallback.
            alert.setCancelable(false);
            alert.icon = bicon;
            alert.listener = new LogoutCallback(alert);
            alert.show();

        });

        closeButton.setOnClickListener(v -> {
            activity.finish();
        });
    }


    /**
     * Static and driven by act's fields, so it must run after onCreateView has set act.context.
     * The request carries nik as ID and a device id from CommonUtils.getOrCreateDeviceId as DEVID.
     * The task runs asynchronously, and its handler receives both the fragment and the loading
     * dialog.
     */
    public static void loadDevices(DeviceFragment act, String nik) {
        LoadingDialog loading = new LoadingDialog(act.context);
        loading.message = "Mohon Tunggu...";
        HashMap params = HttpParams.prepare(loading, false);
        MapUtil.putParams(params, "USERNAME", "AKSI", "DEVICE");
        params.put("ID", nik);
        params.put("DEVID", CommonUtils.getOrCreateDeviceId(act.context));

        String url = Server.getUserUrl;
        new JsonHelper.CancellableRequestTask(url, params, new DeviceInfoResponseHandler(act, loading)).execute();

    }
}
