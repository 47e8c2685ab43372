/*
 * Shows attendance requests in three swipeable tabs titled by statusTitles, each an
 * AttendanceFragment created for status "1", "2" or "3". onCreate sets the ViewPager2 adapter,
 * links the tabs through TabLayoutMediator and registers a page-change listener. The static
 * isLoading flag is set to true at start; while it is true, the close button and the back key show
 * a wait toast instead of closing the screen.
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
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.callback.CallbackAdapter;

import app.evaluation.AbsenPageChangeListener;
import app.evaluation.AttendanceFragment;

import app.dialog.CommonUtils;

import androidx.appcompat.app.AppCompatActivity;

public class ListTabAbsen extends AppCompatActivity{

    /**
     * Its length of 3 fixes how many pages the adapter reports.
     */
    public final String[] statusTitles = new String[]{
            "Menunggu", "Diterima", "Ditolak"};
    public MyBase app;
    /**
     * Static, so it is shared by every instance and can be reached from other classes as
     * ListTabAbsen.isLoading; this class itself only ever sets it to true.
     */
    public static boolean isLoading;
    /**
     * Read from the ISME extra, defaulting to true when the extra is absent; it is static like
     * isLoading.
     */
    public static boolean isOwnRequest;
    public ImageView closeButton;

    public ViewPager2 viewPager;

    public TabLayout tabLayout;

    @Override
    public final void onUserInteraction(){
        // Any touch or key press on this screen resets the app-wide idle counter held in MyBase.
        app.idleTimeout = 0;
    }
    @Override
    public final void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_tab);
        tabLayout = findViewById(R.id.tabLayoutkpi);
        viewPager = findViewById(R.id.viewPagerkpi);
        final RelativeLayout rlSearch = findViewById(R.id.rlSearch);
        closeButton = findViewById(R.id.closelistkpi);
        TextView txtJudul = findViewById(R.id.txtJudul);
        txtJudul.setText("Permintaan Presensi");
        isLoading = true;
        app = (MyBase) getApplicationContext();
        isOwnRequest = getIntent().getBooleanExtra("ISME", true);
        CommonUtils.applyWhiteStatusBar(this);
        ListTabAbsen.this.overridePendingTransition(R.anim.up_from_bottom,
                R.anim.fade_out);
        // The adapter must be set before the mediator is attached, because attach() fails on a
        // ViewPager2 that has no adapter.
        viewPager.setAdapter(new StatusPagerAdapter(this));
        // set up the tab layout with the view pager
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                tabLayout, viewPager, new CallbackAdapter(this));
        // attach() creates one tab per adapter page and keeps tab selection and page position in
        // sync.
        tabLayoutMediator.attach();
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // Unselected tab text is black and the selected tab's text uses the primary color.
        tabLayout.setTabTextColors(getResources().getColor(R.color.black),getResources().getColor(R.color.colorPrimary));
        viewPager.registerOnPageChangeCallback(new AbsenPageChangeListener(this));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!isLoading) {
                    finish();
                } else {
                    Toast.makeText(ListTabAbsen.this, "Tunggu Sebentar....", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    @Override
    public final void finish() {
        super.finish();
        // Called right after super.finish() so the slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_down_reverse,
                R.anim.slide_up_reverse);

    }
    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Keys other than back return false without calling super, so the activity does no default
        // handling for them. For back, skipping super while isLoading is true keeps the activity
        // open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isLoading) {
                return super.onKeyDown(keyCode, keyEvent);
            }
            Toast.makeText(this, "Tunggu Sebentar....", Toast.LENGTH_SHORT).show();
            return false;
        }
        return false;
    }

    public final class StatusPagerAdapter extends FragmentStateAdapter {

        @Override
        public final int getItemCount() {
           return statusTitles.length;
        }

        public StatusPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public final Fragment createFragment(final int position) {
            // Positions outside 0 to 2 fall back to status "1"; getItemCount already keeps the
            // pager within that range.
            switch (position) {
                case 0:
                    return AttendanceFragment.newInstance("1");
                case 1:
                    return AttendanceFragment.newInstance("2");
                case 2:
                    return AttendanceFragment.newInstance("3");
                default:
                    return AttendanceFragment.newInstance("1");
            }
        }
    }
}
