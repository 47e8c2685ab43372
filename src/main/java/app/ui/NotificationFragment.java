/*
 * Shows the locally stored notifications in a pull-to-refresh list and keeps it in step with new
 * ones. Both the local INFO broadcast and an OK activity result clear the status bar notifications
 * and call reloadNotifications, which reads the database, refills the adapter, updates the empty
 * view, the load-more callback and MainActivity's unread badge, then stops the spinner. The
 * broadcast receiver is registered in onStart, removed in onStop and removed again in onDestroy.
 * The host is expected to be MainActivity, since the reload and the empty-state button cast the
 * context to it.
 */
package app.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.AppDatabaseHelper;
import app.ui2.NotifAdapter;

import com.evrolor.octa.myborneo.MainActivity;
import com.evrolor.octa.myborneo.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment
extends Fragment {
    /**
     * Set in onCreateView from getActivity or by setActivity; cancelNotifications reads it, so it
     * must be set before that call.
     */
    public FragmentActivity activity;
    public NotifAdapter adapter;
    public AppDatabaseHelper dbHelper;
    public Context context;
    public LocalBroadcastManager localBroadcastManager;
    public final androidx.activity.result.ActivityResultLauncher<Intent> resultLauncher;
    public View rootView;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public ImageView clearImage;
    /**
     * Reacts to any non-null broadcast; the action filter is set up in onStart, so the action is
     * not checked here.
     */
    public final BroadcastReceiver notificationReceiver = new BroadcastReceiver(){

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            NotificationFragment.this.cancelNotifications();
            NotificationFragment.reloadNotifications(NotificationFragment.this);
        }
    };

    public NotificationFragment() {
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult contract = new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback<ActivityResult> activityResultCallback = new ActivityResultCallback<ActivityResult>(){

            @Override
            public final void onActivityResult(ActivityResult object) {
                // A cancelled or other result leaves the list untouched.
                if (object.getResultCode() != Activity.RESULT_OK) return;
                NotificationFragment.this.cancelNotifications();
                NotificationFragment.reloadNotifications(NotificationFragment.this);
            }
        };
        // registerForActivityResult must run before the fragment is created, which doing it in the
        // constructor ensures; a later call, such as from onCreateView, throws
        // IllegalStateException.
        this.resultLauncher = registerForActivityResult(contract, activityResultCallback);
    }

    /**
     * Rebuilds the list from scratch: it swaps in an empty item list and redraws, loads rows with
     * getNotifications(0), then appends them from the adapter's current count, e.g. a count of 0
     * and 10 rows announces rows 0 to 9 as inserted.
     */
    public static void reloadNotifications(NotificationFragment notificationFragment) {
        NotifAdapter notifAdapter = notificationFragment.adapter;
        notifAdapter.getClass();
        notifAdapter.items = new ArrayList<>();
        notifAdapter.notifyDataSetChanged();
        List list = notificationFragment.dbHelper.getNotifications(0);
        notifAdapter = notificationFragment.adapter;
        notifAdapter.removeLoadingItem();
        int start = notifAdapter.getItemCount();
        int count = list.size();
        notifAdapter.items.addAll(list);
        notifAdapter.notifyItemRangeInserted(start, count);
        notificationFragment.updateEmptyState();
        // The total row count of tbNotifikasi goes to a new IndexedCallback, which replaces any
        // earlier load-more listener on the adapter.
        int total = (int)DatabaseUtils.queryNumEntries(notificationFragment.dbHelper.getWritableDatabase(), "tbNotifikasi");
        notificationFragment.adapter.loadMoreListener = new IndexedCallback(notificationFragment, total);
        // Only rows with baca=0 are counted; the cursor is closed right after counting, and the
        // number becomes MainActivity's badge, so the context must be a MainActivity or the cast
        // throws ClassCastException.
        Cursor cursor = notificationFragment.dbHelper.getReadableDatabase().rawQuery("SELECT kode FROM tbNotifikasi WHERE baca=0", null);
        int unread = cursor.getCount();
        cursor.close();
        ((MainActivity)notificationFragment.context).updateNotificationBadge(unread);
        // Ends any refresh spinner started by setBusy or the swipe gesture.
        notificationFragment.swipeRefresh.setRefreshing(false);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_notifikasi, viewGroup, false);
        this.context = this.getContext();
        this.activity = this.getActivity();
        Context context = this.context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MY_SETTINGS", 0);
        PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.getString("NIK", "");
        this.dbHelper = new AppDatabaseHelper(this.context);
        // Clears this app's notifications from the status bar as soon as the screen is built.
        this.cancelNotifications();
        this.swipeRefresh = (SwipeRefreshLayout)this.rootView.findViewById(R.id.swipe_notif);
        this.recyclerView = (RecyclerView)this.rootView.findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, 1, false));
        this.clearImage = (ImageView)this.rootView.findViewById(R.id.delNot);
        this.clearImage.setOnClickListener(new NotifClearClickListener(this));
        // The adapter starts empty; rows are added later, not here.
        this.adapter = new NotifAdapter(this.context, this.activity, this.recyclerView, new ArrayList<>());
        RecyclerView recyclerView = this.recyclerView;
        // setHasFixedSize tells RecyclerView that content changes do not alter its own size, so
        // the inserts made during a reload need no relayout of the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.adapter);
        this.adapter.notifListener = new ItemChangeListener(this);
        this.swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        this.swipeRefresh.setOnRefreshListener(new FragmentRefreshListener(this));
        this.swipeRefresh.post(new RefreshRunnable(this));
        return this.rootView;
    }

    /**
     * Undoes the registration made in onStart. It relies on onStart having set localBroadcastManager first.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager localBroadcastManager = this.localBroadcastManager;
        BroadcastReceiver broadcastReceiver = this.notificationReceiver;
        // Unregister the receiver and drop its records from every action list; a fragment
        // removed before it started never registered
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Registers for local "INFO" broadcasts. Each call appends a new record, so it must stay
     * paired with onStop; otherwise the receiver holds duplicate records and gets each broadcast more
     * than once.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // The manager is fetched here and nowhere else, so onStop and onDestroy depend on this having run.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("INFO");
        LocalBroadcastManager localBroadcastManager = this.localBroadcastManager;
        BroadcastReceiver broadcastReceiver = this.notificationReceiver;
        // Register the receiver for local "INFO" broadcasts
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Removes the onStart registration, so no broadcasts are handled while the fragment is
        // stopped; the next onStart registers again.
        this.localBroadcastManager.unregisterReceiver(this.notificationReceiver);
    }

    /** Called by MainActivity when the Notifikasi tab is selected: shows this tab. */
    public final void setActivity(MainActivity mainActivity) {
        this.activity = mainActivity;
        mainActivity.showTab(this, R.id.btNotif);
    }

    /**
     * Only shows the spinner; reloadNotifications is what turns it off again.
     */
    public final void setBusy() {
        this.swipeRefresh.setRefreshing(true);
    }

    /** Rebuilds the list, then lets MainActivity take back presses again. */
    public final void getComment() {
        NotificationFragment.reloadNotifications(this);
        MainActivity.busy = false;
    }

    public final void cancelNotifications() {
        ((NotificationManager)this.activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * reloadNotifications calls this after every refill; each call binds a fresh listener to the
     * empty-view button, and the empty layout is shown only when the adapter has no items.
     */
    public final void updateEmptyState() {
        View view = this.rootView.findViewById(R.id.lyt_no_item);
        TextView textView = (TextView)this.rootView.findViewById(R.id.no_item_message);
        Button button = (Button)this.rootView.findViewById(R.id.btnKosong);
        button.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View clicked) {
                // Switch back to the home tab
                MainActivity mainActivity = (MainActivity)NotificationFragment.this.context;
                FragmentManager fragmentManager = mainActivity.fragmentManager;
                fragmentManager.getClass();
                // Hides whichever fragment is current and shows the home fragment in one
                // transaction, then records home as current and selects its bottom tab so the bar
                // matches the visible page.
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(mainActivity.currentFragment);
                HomeFragment homeFragment = mainActivity.homeFragment;
                transaction.show(homeFragment);
                transaction.commit();
                mainActivity.currentFragment = homeFragment;
                mainActivity.bottomNav.setSelectedItemId(R.id.bthome);
            }
        });
        textView.setText("Belum ada informasi masuk nih...., tunggu sebentar ya, Masih kami siapkan. Klik tombol dibawah untuk kembali...");
        view.setVisibility(this.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

}
