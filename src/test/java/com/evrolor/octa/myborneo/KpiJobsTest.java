package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrolor.octa.myborneo.listtab.ListTabKPI;

import app.evaluation.TabKpiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 13: KPI jobs 32 to 41, each from the screen where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class KpiJobsTest {

    /** The session a login of a seeded user leaves (LoginTask's keys). */
    static Application login(String nik, String nama, String div, String cbg, String level, String tim, String akses)
            throws Exception {
        Application app = Device.setUp(true);
        app.getSharedPreferences("MY_SETTINGS", 0).edit().putBoolean("_.FIRST_LAUNCH", false)
                .putString("NIK", nik).putString("NAMA", nama).putString("DIV", div).putString("CBG", cbg)
                .putString("IDLEVEL", level).putString("TIM", tim).putString("AKSES", akses)
                .putString("FOTO", nik + ".jpg").putBoolean("BIOPRESENSI", false).commit();
        return app;
    }

    static Application staff() throws Exception {
        return login("ST3001", "Budi Prasetyo", "BMK", "SMD", "20", "KASIR", "STF");
    }

    static Application manager() throws Exception {
        return login("OM2001", "Siti Rahmawati", "BMK", "SMD", "11", "OPERASIONAL", "SPV");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T next(Application app, Class<T> type) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static int count(RecyclerView r) {
        return r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    /** Job 32: Home's KPI button opens ListTabKPI for the session user: MYKPI header, ONPARAM and ALLTASK rows. */
    @Test
    public void myKpiShowsHeaderAndBothTabs() throws Exception {
        Application app = staff();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnKPI).performClick();
        ListTabKPI kpi = next(app, ListTabKPI.class);
        Device.waitFor(() -> text(kpi, R.id.txtNama).equals("Budi Prasetyo"));
        assertEquals("Budi Prasetyo", text(kpi, R.id.txtNama));
        assertEquals("Task Finished : 2.0", text(kpi, R.id.txtTask));
        TabKpiFragment onProses = (TabKpiFragment) kpi.getSupportFragmentManager().findFragmentByTag("f0");
        Device.waitFor(() -> count(onProses.recycler) == 3);
        assertEquals(3, count(onProses.recycler));
        kpi.viewPager.setCurrentItem(1, false);
        Device.waitFor(() -> kpi.getSupportFragmentManager().findFragmentByTag("f1") != null
                && count(((TabKpiFragment) kpi.getSupportFragmentManager().findFragmentByTag("f1")).recycler) == 2);
        assertEquals(2, count(((TabKpiFragment) kpi.getSupportFragmentManager().findFragmentByTag("f1")).recycler));
    }
}
