/*
 * Shows a KPI screen: a collapsing app bar with profile details sits above a two-page ViewPager2
 * of TabKpiFragment pages. onCreate reads IDTOLOAD and ISME from the launching intent and sends an
 * asynchronous KPI request whose reply goes to KpiLoadCallback. It then wires the pager, tabs and
 * buttons. An offset listener switches the tabs, app bar and status bar between an expanded and a
 * collapsed look. The static isBusy flag, raised during creation, blocks the back key while it
 * stays true.
 */
package com.evrolor.octa.myborneo.listtab;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import com.evrolor.octa.myborneo.ActMainFragment;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;

import app.callback.KpiTabConfigurator;

import app.evaluation.KpiLoadCallback;
import app.evaluation.KpiPagerCallback;
import app.evaluation.TabKpiFragment;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.SupportSheet;

import androidx.appcompat.app.AppCompatActivity;

import app.util.MapUtil;

public class ListTabKPI extends AppCompatActivity {
    /**
     * Both fields point at this activity. They let listeners and anonymous classes reach it
     * without an outer-class qualifier.
     */
    public ListTabKPI activity, selfRef;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public AppBarLayout appBarLayout;
    public RelativeLayout profileLayout, approvalLayout;
    public ImageView backButton, helpButton;
    public TextView nameText, taskText, paramText, evaluatedText, pointText, createButton, evalButton, leadText;

    public MyBase myBase;
    public String idToLoad;
    /**
     * Static, so one value is shared by every instance of this screen. This class only ever sets
     * it to true, in onCreate.
     */
    public static boolean isBusy;
    /**
     * Comes from the ISME extra and defaults to true when the extra is absent. It decides whether
     * the approval layout is shown.
     */
    public boolean isMe;
    /**
     * Its length is the pager's page count, here 2.
     */
    public final String[] tabTitles = {"On Proses", "Periode"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kpi);
        selfRef = this;
        activity = this;
        myBase = (MyBase) getApplicationContext();
        activity.getSharedPreferences("MY_SETTINGS", MODE_PRIVATE);
        PreferenceManager.getDefaultSharedPreferences(activity);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        appBarLayout = findViewById(R.id.appbarout_id);
        ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_tib);
        shimmerFrameLayout.startShimmer();
        backButton = findViewById(R.id.backTib);
        helpButton = findViewById(R.id.bantuanTib);
        profileLayout = findViewById(R.id.layprof);
        nameText = findViewById(R.id.txtNama);
        taskText = findViewById(R.id.txtTask);
        paramText = findViewById(R.id.txtParam);
        evaluatedText = findViewById(R.id.txtEvaluated);
        pointText = findViewById(R.id.txtPoin);
        createButton = findViewById(R.id.btnBuat);
        evalButton = findViewById(R.id.btnEval);
        leadText = findViewById(R.id.txtLead);
        approvalLayout = findViewById(R.id.lyApr1);

        // Draw the layout behind a tinted status bar
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.clearFlags(67108864);
        window.addFlags(-2147483648);
        window.setStatusBarColor(this.getResources().getColor(R.color.transparantBlack2));
        // Block screenshots and screen recording
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        Intent i = getIntent();
        // Stays null when the intent carries no IDTOLOAD extra. In that case null goes into the
        // request map and into every page created by the adapter.
        idToLoad = i.getStringExtra("IDTOLOAD");
        isMe = i.getBooleanExtra("ISME", true);

        if (!isMe) {approvalLayout.setVisibility(View.GONE);}
        else {approvalLayout.setVisibility(View.VISIBLE);}

        String kpiId = idToLoad;

        HashMap<String, String> data = new HashMap<>();
        MapUtil.putParams(data, "USERNAME", "AKSI", "MYKPI");
        data.put("ID", kpiId);
        String kpiUrl = Server.getKpiUrl;
        // The request runs asynchronously. KpiLoadCallback gets this activity, so it can fill the
        // header views once the response arrives.
        new JsonHelper.CancellableRequestTask(kpiUrl, data, new KpiLoadCallback(this)).execute();

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.coll);
        collapsingToolbarLayout.setTitleEnabled(true);
        collapsingToolbarLayout.setTitle("Key Performance Indicator");
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);

        CommonUtils.applyLightTransparentStatusBar(selfRef);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout1, int verticalOffset) {
                // Runs on every offset callback. The collapsing toolbar's title is therefore blank
                // once the app bar reports any offset, and the title set just above shows only
                // until then.
                collapsingToolbarLayout.setTitle("");
                // The offset is 0 when fully expanded and grows more negative in pixels as the bar
                // collapses. For example, -150 keeps the expanded look, while -250 switches to the
                // collapsed one.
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

        createButton.setVisibility(View.VISIBLE);
        isBusy = true;
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);

        viewPager.setAdapter(new KpiPagerAdapter(this));
        // attach() needs the pager's adapter to be set already, which is why the adapter is set on
        // the line above. KpiTabConfigurator receives this activity to configure each tab.
        new TabLayoutMediator(tabLayout, viewPager, new KpiTabConfigurator(5, this)).attach();
        // Repeats the expanded-state colours so the tabs look right before the first offset
        // callback.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.colorPrimary));
        viewPager.registerOnPageChangeCallback(new KpiPagerCallback(this));
        backButton.setOnClickListener(view -> finish());
        helpButton.setOnClickListener(view -> new SupportSheet(activity, selfRef).show(getSupportFragmentManager(), "HELP"));
        evalButton.setOnClickListener(v -> {
            Intent i1 = new Intent(activity, ActMainFragment.class);
            i1.putExtra("KODELOAD", "LISTEVAL");
            startActivity(i1);
        });
        // Both buttons open ActMainFragment. Only the KODELOAD extra differs: LISTEVAL for
        // evaluations, LAPORKAN for creating.
        createButton.setOnClickListener(v -> {
            Intent i2 = new Intent(activity, ActMainFragment.class);
            i2.putExtra("KODELOAD", "LAPORKAN");
            startActivity(i2);
        });
    }
    @Override
    public final void onUserInteraction() {
        // Any touch or key press resets the application-wide idle counter kept on MyBase.
        myBase.idleTimeout = 0L;
    }

    @Override
    public final void finish() {
        super.finish();
        // Called after super.finish() so the closing animation replaces the default one and
        // reverses the opening transition.
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // While isBusy is true, back shows a wait toast. False is returned without the superclass
        // tracking the key, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isBusy) {
                return super.onKeyDown(keyCode, event);
            } else {
                Toast.makeText(this, "Tunggu Sebentar....", Toast.LENGTH_SHORT).show();
            }
        }
        // Any key other than back also lands here and skips the superclass handler.
        return false;
    }

    /**
     * An inner class, so each page reads tabTitles and the current idToLoad from the enclosing
     * activity when it is created.
     */
    public final class KpiPagerAdapter extends FragmentStateAdapter {
        public KpiPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public final int getItemCount() {
            return tabTitles.length;
        }

        @Override
        public final Fragment createFragment(int position) {
            // Position 0 maps to page type "1" and position 1 to "2". The default case also gives
            // "1", though getItemCount limits positions to 0 and 1.
            switch (position) {
                case 0:
                    return TabKpiFragment.newInstance("1", idToLoad);
                case 1:
                    return TabKpiFragment.newInstance("2", idToLoad);
                default:
                    return TabKpiFragment.newInstance("1", idToLoad);
            }
        }
    }
}
