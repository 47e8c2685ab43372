/*
 * Shows a savings screen with a collapsing app bar above two TabTibFragment pages, "Kredit" and
 * "Debit". onCreate takes the user's NIK from SessionPrefs and starts a cancellable totals request
 * whose result goes to TibTotalsListener. It then wires the pager, tabs, help sheet and back
 * button. The request task is kept in a field so onDestroy can cancel it. An offset listener
 * switches the header between its expanded and collapsed looks. The static isBusy flag, set during
 * creation, blocks the back key while true.
 */
package com.evrolor.octa.myborneo.listtab;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;

import callback.TibTabConfigurator;

import app.evaluation.TabTibFragment;
import app.evaluation.TibPagerCallback;
import app.evaluation.TibTotalsListener;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.SessionPrefs;
import app.dialog.SupportSheet;

import androidx.appcompat.app.AppCompatActivity;

import app.util.MapUtil;

public class ListTabTib extends AppCompatActivity {
    /**
     * Both references point at this activity so anonymous listeners can pass it along.
     */
    public ListTabTib activity, selfRef;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public AppBarLayout appBarLayout;
    public RelativeLayout profileLayout;
    public ImageView backButton, helpButton;
    public TextView profitText, balanceText;

    public MyBase myBase;
    /**
     * Created in onCreate, before its NIK is read into the totals request.
     */
    public SessionPrefs session;
    /**
     * Held so onDestroy can cancel the request if it is still running when the screen goes away.
     */
    private JsonHelper.CancellableRequestTask totalsTask;
    /**
     * Static and shared by every instance of this screen. This class only sets it to true.
     */
    public static boolean isBusy;
    /**
     * Its length, 2, sets how many pages the adapter reports.
     */
    public final String[] tabTitles = {"Kredit", "Debit"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tib);
        selfRef = this;
        activity = this;
        myBase = (MyBase) getApplicationContext();
        session = new SessionPrefs(activity);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        appBarLayout = findViewById(R.id.appbarout_id);
        ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_tib); shimmerFrameLayout.startShimmer();
        backButton = findViewById(R.id.backTib);
        helpButton = findViewById(R.id.bantuanTib);
        profileLayout = findViewById(R.id.layprof);
        profitText = findViewById(R.id.txtLaba);
        balanceText = findViewById(R.id.txtSaldo);

        // Draw the layout behind a tinted status bar
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.clearFlags(67108864);
        window.addFlags(-2147483648);
        window.setStatusBarColor(this.getResources().getColor(R.color.transparantBlack2));
        // Block screenshots and screen recording
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        HashMap<String, String> data = new HashMap<>();
        MapUtil.putParams(data, "USERNAME", "AKSI", "TOTAL");
        // The totals request is keyed by the logged-in user's NIK from session prefs, not by an
        // intent extra.
        data.put("ID", session.getNik());
        String tibUrl = Server.getTibUrl;
        // TibTotalsListener gets this activity so it can fill the profit and balance views from
        // the reply.
        totalsTask = new JsonHelper.CancellableRequestTask(tibUrl, data, new TibTotalsListener(this));
        totalsTask.execute();

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.coll);
        collapsingToolbarLayout.setTitleEnabled(true);
        collapsingToolbarLayout.setTitle("Tabungan Investasi Sentosa");
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);

        CommonUtils.applyLightTransparentStatusBar(selfRef);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout1, int verticalOffset) {
                // Clears the toolbar title on each offset callback. The name set above therefore
                // shows only until the first offset is reported.
                collapsingToolbarLayout.setTitle("");
                // The offset is 0 at full expansion and negative in pixels as the bar collapses.
                // For example, -120 counts as expanded and -300 as collapsed.
                if (verticalOffset >= -200) {
                    // Expanded state
                    profileLayout.setVisibility(View.VISIBLE);
                    tabLayout.setBackgroundResource(R.color.semiBiru);
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
                    tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.colorPrimary));
                    appBarLayout1.setBackgroundResource(R.drawable.city);
                    CommonUtils.applyLightTransparentStatusBar(selfRef);
                } else {
                    // Collapsed state
                    profileLayout.setVisibility(View.GONE);
                    tabLayout.setBackgroundResource(R.color.colorPrimary);
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kuning));
                    tabLayout.setTabTextColors(getResources().getColor(R.color.putih), getResources().getColor(R.color.kuning));
                    appBarLayout1.setBackgroundResource(R.color.colorPrimary);
                    CommonUtils.applyPrimaryStatusBar(selfRef);
                }
            }
        });

        isBusy = true;
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);

        viewPager.setAdapter(new TibPagerAdapter(this));
        // The adapter must be set before attach(), or the mediator has no pages to build tabs
        // from.
        new TabLayoutMediator(tabLayout, viewPager, new TibTabConfigurator(3, this)).attach();
        // Applies the expanded colours up front so the tabs match before any offset callback
        // fires.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.colorPrimary));
        viewPager.registerOnPageChangeCallback(new TibPagerCallback(this));
        backButton.setOnClickListener(view -> finish());
        helpButton.setOnClickListener(view -> new SupportSheet(activity, selfRef).show(getSupportFragmentManager(), "HELP"));
    }
    @Override
    protected void onDestroy() {
        // cancel(true) asks the running request to stop, including interrupting it. Setting the
        // field to null makes a second pass skip it. This happens before super.onDestroy().
        if (totalsTask != null) {
            totalsTask.cancel(true);
            totalsTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onUserInteraction() {
        // Every user interaction resets the shared idle counter on the application object.
        myBase.idleTimeout = 0L;
    }

    @Override
    public final void finish() {
        super.finish();
        // The reverse animations run in place of the default exit transition.
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // While isBusy is true, back only shows a wait toast. Returning false leaves the key
        // unhandled, so the screen does not close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isBusy) {
                return super.onKeyDown(keyCode, event);
            } else {
                Toast.makeText(this, "Tunggu Sebentar....", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Unlike the KPI adapter, pages here take only a type code and no id.
     */
    public final class TibPagerAdapter extends FragmentStateAdapter {
        public TibPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public final int getItemCount() {
            return tabTitles.length;
        }
        @Override
        public final Fragment createFragment(int position) {
            // Position 0 builds type "1" (Kredit) and position 1 builds type "2" (Debit). The
            // default case falls back to "1".
            switch (position) {
                case 0:
                    return TabTibFragment.newInstance("1");
                case 1:
                    return TabTibFragment.newInstance("2");
                default:
                    return TabTibFragment.newInstance("1");
            }
        }
    }
}
