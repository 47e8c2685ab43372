/*
 * One tabbed screen serves five lists, chosen by the KODELOAD extra. CUTI, IZIN and TUKARSHIFT
 * fill list-backed adapters with two prebuilt fragments whose TAB argument is "1" or "2". KIB and
 * BUATKPI use adapters that create three fragments by position. Every branch sets the title, sets
 * the adapter, links the tabs with TabLayoutMediator and registers its own page-change callback.
 * The static isBusy flag, set to true on create, holds back the close button and the back key with
 * a wait toast, and the CUTI branch also runs a one-time guided tour of its two tabs.
 */
package com.evrolor.octa.myborneo.listtab;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import app.ui.MultiCallback;

import app.callback.CallbackDispatcher;
import app.callback.ResultCallback;

import app.evaluation.CutiPageChangeListener;
import app.evaluation.CutiPageChangeListenerThree;
import app.evaluation.CutiPageChangeListenerTwo;
import app.evaluation.CutiPagerCallback;
import app.evaluation.CutiPagerCallbackTwo;
import app.evaluation.DocumentListFragment;
import app.evaluation.LeaveFragment;
import app.evaluation.LeaveListFragment;
import app.evaluation.LeaveListFragment2;
import app.evaluation.MasterKpiFragment;

import app.dialog.CommonUtils;
import app.dialog.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import tabs.TabConfigurator;

import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTarget;

public class ListTabCuti extends AppCompatActivity {

    /**
     * Only the adapter for the chosen mode is created, so the other two of these three adapter
     * fields stay null.
     */
    public CutiFragmentAdapter cutiPagerAdapter;
    public IzinFragmentAdapter izinPagerAdapter;
    public ShiftFragmentAdapter shiftPagerAdapter;
    public final String[] cutiTabTitles = new String[]{
            "Permintaan",
            "Pengajuan"};
    /**
     * Its length of 3 sets the page count of the KIB pager.
     */
    public final String[] statusTitles = new String[]{
            "Menunggu", "Diterima", "Ditolak"};

    /**
     * Its length of 3 sets the page count of the BUATKPI pager.
     */
    public final String[] parameterTabTitles = new String[]{
            "Parameter", "Template", "Periode"};
    /**
     * Static, so it is shared by all instances and reachable as ListTabCuti.isBusy; this class
     * only ever sets it to true.
     */
    public static boolean isBusy;
    public String kodeLoad;
    public ImageView closeButton;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public TextView titleText;
    /**
     * Gives access to the settings store that holds the FIRSTCUTI flag.
     */
    public SessionPrefs prefs;
    public MyBase app;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_tab);
        tabLayout = findViewById(R.id.tabLayoutkpi);
        viewPager = findViewById(R.id.viewPagerkpi);
        final RelativeLayout rlSearch = findViewById(R.id.rlSearch);
        closeButton = findViewById(R.id.closelistkpi);
        titleText = findViewById(R.id.txtJudul);
        CommonUtils.applyWhiteStatusBar(this);
        isBusy = true;
        prefs = new SessionPrefs(this);
        overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
        app = (MyBase) getApplicationContext();
        // The extra must be present, because kodeLoad.equals below throws NullPointerException
        // when it is null. A value that matches no branch leaves the pager without an adapter and
        // the tabs empty.
        kodeLoad = getIntent().getStringExtra("KODELOAD");

        // Building an adapter from the support fragment manager and this lifecycle is the same as
        // building it from this activity, which is what the position-based adapters do.
        Lifecycle lifeCycle = getLifecycle();
        if (kodeLoad.equals("CUTI")) {
            titleText.setText("Permintaan Dan Pengajuan Cuti");
            cutiPagerAdapter = new CutiFragmentAdapter(
                    this.getSupportFragmentManager(), lifeCycle);
            LeaveFragment leaveFragment = new LeaveFragment();
            Bundle bundle = new Bundle();
            bundle.putString("TAB", "1");
            leaveFragment.setArguments(bundle);
            // Both fragments are added before the adapter is set, so getItemCount already returns
            // 2 when the pager first queries it.
            cutiPagerAdapter.fragments.add(leaveFragment);
            LeaveFragment leaveFragment1 = new LeaveFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("TAB", "2");
            leaveFragment1.setArguments(bundle1);
            cutiPagerAdapter.fragments.add(leaveFragment1);
            viewPager.setAdapter(cutiPagerAdapter);
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                    tabLayout, viewPager, new ResultCallback(2, this));
            // attach() needs the adapter already set and creates one tab per page. The tour below
            // reads getTabAt(0) and getTabAt(1), which exist only after this call.
            tabLayoutMediator.attach();
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
            tabLayout.setTabTextColors(getResources().getColor(R.color.black),getResources().getColor(R.color.colorPrimary));
            viewPager.registerOnPageChangeCallback(new CutiPageChangeListener(this));
            // on the first visit, walk the user through both tabs
            boolean first = prefs.settings.getBoolean("FIRSTCUTI", true);
            // The flag is stored as false before the tour starts, so the tour is shown only once
            // even if the user leaves it partway through.
            if (first) {
                prefs.settings.edit().putBoolean("FIRSTCUTI", false).apply();
                TapTarget[] myTour = {
                        CommonUtils.buildStyledMessage(this, tabLayout.getTabAt(0).view, "Permintaan",
                                "Anda diminta untuk menggantikan posisi rekan kerja yang akan melakukan cuti! Semua permintaan tampil disini",
                                0),
                        CommonUtils.buildStyledMessage(this, tabLayout.getTabAt(1).view, "Pengajuan",
                                "Semua pengajuan cuti mu akan tampil disini, periksa setiap progres pengajuan cuti secara berkala",
                                1)
                };
                TapTargetSequence tapTargetSequence = new TapTargetSequence(this);
                tapTargetSequence.targets(myTour);
                // The sequence steps through the two targets in array order, first tab then
                // second, and reports its progress to CutiTabListener.
                tapTargetSequence.listener(new CutiTabListener(this));
                tapTargetSequence.start();

            }
        } else if (kodeLoad.equals("IZIN")) {
            titleText.setText("Permintaan Dan Pengajuan Izin");
            izinPagerAdapter = new IzinFragmentAdapter(
                    this.getSupportFragmentManager(), lifeCycle);
            LeaveListFragment leaveFragment = new LeaveListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("TAB", "1");
            leaveFragment.setArguments(bundle);
            // Same order as the CUTI branch: the fragments are filled before setAdapter so the
            // pager sees both pages at once.
            izinPagerAdapter.fragments.add(leaveFragment);
            LeaveListFragment leaveFragment1 = new LeaveListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("TAB", "2");
            leaveFragment1.setArguments(bundle1);
            izinPagerAdapter.fragments.add(leaveFragment1);
            viewPager.setAdapter(izinPagerAdapter);
            // set up the tab layout with the view pager
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                    tabLayout, viewPager, new CallbackDispatcher(7, this));
            tabLayoutMediator.attach();
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
            tabLayout.setTabTextColors(getResources().getColor(R.color.black),getResources().getColor(R.color.colorPrimary));
            viewPager.registerOnPageChangeCallback(new CutiPageChangeListenerTwo(this));
        } else if (kodeLoad.equals("KIB")) {
            titleText.setText("Pengajuan KIB");
            // This adapter builds its pages on demand by position, so no fragments are prepared
            // here.
            viewPager.setAdapter(new CutiStatusPagerAdapter(this));
            // set up the tab layout with the view pager
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                    tabLayout, viewPager, new TabConfigurator(2,this));
            tabLayoutMediator.attach();
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
            tabLayout.setTabTextColors(getResources().getColor(R.color.black),getResources().getColor(R.color.colorPrimary));
            viewPager.registerOnPageChangeCallback(new CutiPageChangeListenerThree(this));
        }else if (kodeLoad.equals("BUATKPI")){
            titleText.setText("Master KPI");
            // Three pages created by position, for values "1", "2" and "3"; the count comes from
            // parameterTabTitles.
            viewPager.setAdapter(new ParameterPagerAdapter(this));
            // set up the tab layout with the view pager
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                    tabLayout, viewPager, new MultiCallback(2, this));
            tabLayoutMediator.attach();
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
            tabLayout.setTabTextColors(getResources().getColor(R.color.black),getResources().getColor(R.color.colorPrimary));
            viewPager.registerOnPageChangeCallback(new CutiPagerCallback(this));
        }else if (kodeLoad.equals("TUKARSHIFT")){
            titleText.setText("Tukar Shift");
            shiftPagerAdapter = new ShiftFragmentAdapter(
                    this.getSupportFragmentManager(), lifeCycle);
            LeaveListFragment2 leaveFragment2 = new LeaveListFragment2();
            Bundle bundle = new Bundle();
            bundle.putString("TAB", "1");
            leaveFragment2.setArguments(bundle);
            // The list holds the TAB "1" and TAB "2" fragments in that order, and the pager shows
            // them as positions 0 and 1.
            shiftPagerAdapter.fragments.add(leaveFragment2);
            LeaveListFragment2 leaveFrag2 = new LeaveListFragment2();
            Bundle bundle1 = new Bundle();
            bundle1.putString("TAB", "2");
            leaveFrag2.setArguments(bundle1);
            shiftPagerAdapter.fragments.add(leaveFrag2);
            viewPager.setAdapter(shiftPagerAdapter);
            // set up the tab layout with the view pager
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                    tabLayout, viewPager, new CallbackDispatcher(3,this));
            tabLayoutMediator.attach();
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
            tabLayout.setTabTextColors(getResources().getColor(R.color.black),getResources().getColor(R.color.colorPrimary));
            viewPager.registerOnPageChangeCallback(new CutiPagerCallbackTwo(this));
        }

        // While isBusy is true a tap only shows the wait toast, and the activity stays open.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!isBusy) {
                    finish();
                } else {
                    Toast.makeText(ListTabCuti.this, "Tunggu Sebentar....", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }
    @Override
    public final void onUserInteraction(){
        // Any touch or key press resets the app-wide idle counter held in MyBase.
        app.idleTimeout = 0;
    }
    @Override
    public final void finish() {
        super.finish();
        // Runs right after super.finish() so the slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_down_reverse,
                R.anim.slide_up_reverse);

    }
    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Non-back keys return false without calling super, so the activity does no default
        // handling for them. While isBusy is true, the back key is also refused without calling
        // super, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isBusy) {
                return super.onKeyDown(keyCode, keyEvent);
            }
            Toast.makeText(this, "Tunggu Sebentar....", Toast.LENGTH_SHORT).show();
            return false;
        }
        return false;
    }

    /**
     * Serves prebuilt fragments from its list: the page count is the list size, and position n
     * returns the nth stored instance. Fragments must therefore be added before the pager queries
     * the adapter.
     */
    public final class CutiFragmentAdapter extends FragmentStateAdapter {
        public final ArrayList<LeaveFragment> fragments;

        public CutiFragmentAdapter(FragmentManager fm, Lifecycle lifeCycle) {
            super(fm, lifeCycle);
            fragments = new ArrayList<>();
        }

        @Override
        public final int getItemViewType(final int position) {
            // Every page shares view type 0.
            return 0;
        }

        @Override
        public final int getItemCount() {
            return fragments.size();
        }

        @Override
        public final Fragment createFragment(final int position) {
            return fragments.get(position);
        }
    }
    /**
     * Uses the same list-backed scheme as CutiFragmentAdapter, holding the LeaveListFragment pages
     * of the IZIN mode.
     */
    public final class IzinFragmentAdapter extends FragmentStateAdapter {
        public final ArrayList<LeaveListFragment> fragments;

        public IzinFragmentAdapter(FragmentManager fm, Lifecycle lifeCycle) {
            super(fm, lifeCycle);
            fragments = new ArrayList<>();
        }

        @Override
        public final int getItemViewType(final int position) {
            return 0;
        }

        @Override
        public final int getItemCount() {
            return fragments.size();
        }

        @Override
        public final Fragment createFragment(final int position) {
            return fragments.get(position);
        }
    }
    /**
     * Uses the same list-backed scheme, holding the LeaveListFragment2 pages of the TUKARSHIFT
     * mode.
     */
    public final class ShiftFragmentAdapter extends FragmentStateAdapter {
        public final ArrayList<LeaveListFragment2> fragments;

        public ShiftFragmentAdapter(FragmentManager fm, Lifecycle lifeCycle) {
            super(fm, lifeCycle);
            fragments = new ArrayList<>();
        }

        @Override
        public final int getItemViewType(final int position) {
            return 0;
        }

        @Override
        public final int getItemCount() {
            return fragments.size();
        }

        @Override
        public final Fragment createFragment(final int position) {
            return fragments.get(position);
        }
    }
    public final class ParameterPagerAdapter extends FragmentStateAdapter {

        @Override
        public final int getItemCount() {
            return parameterTabTitles.length;
        }

        public ParameterPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public final Fragment createFragment(final int position) {
            // Positions outside 0 to 2 fall back to "1"; getItemCount already limits positions to
            // that range.
            switch (position) {
                case 0:
                    return MasterKpiFragment.newInstance("1");
                case 1:
                    return MasterKpiFragment.newInstance("2");
                case 2:
                    return MasterKpiFragment.newInstance("3");
                default:
                    return MasterKpiFragment.newInstance("1");
            }
        }
    }

    /**
     * Creates a DocumentListFragment for each of the three status titles, for values "1", "2" and
     * "3".
     */
    public final class CutiStatusPagerAdapter extends FragmentStateAdapter {

        @Override
        public final int getItemCount() {
           return statusTitles.length;
        }

        public CutiStatusPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public final Fragment createFragment(final int position) {
            // As in ParameterPagerAdapter, any out-of-range position falls back to "1".
            switch (position) {
                case 0:
                    return DocumentListFragment.newInstance("1");
                case 1:
                    return DocumentListFragment.newInstance("2");
                case 2:
                    return DocumentListFragment.newInstance("3");
                default:
                    return DocumentListFragment.newInstance("1");
            }
        }
    }

}
