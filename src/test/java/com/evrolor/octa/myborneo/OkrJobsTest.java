/*
 * Robolectric tests of the OKR screen for a manager session whose menu access is seeded from a
 * server seed file. One test opens OKR from the Lainnya menu and checks its periods, its score
 * (which must equal the server's MYOKR reply) and its parameters, and that choosing a parameter
 * opens its detail sheet. The other submits an evaluation through the GOEVALOKR form, reads it
 * back from the server, and checks that the screen's score changes after the result. The static
 * helpers are package-visible so that other tests can reuse them.
 */
package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AppDatabaseHelper;
import app.dialog.OkrParamSheet;
import app.model.AccessRecord;
import app.ui.EvaluasiOkrFragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** OKR jobs 42 and 43, from Lainnya's "OKR" menu. */
@RunWith(RobolectricTestRunner.class)
public class OkrJobsTest {

    @After
    public void settle() {
        Device.settle();
    }

    /** The manager's session, with the menus a sync stores for the role (tbAKSES, as SplashFragment does). */
    static Application manager() throws Exception {
        // Starts from the KPI tests' logged-in manager session.
        Application app = KpiJobsTest.manager();
        ArrayList<AccessRecord> menus = new ArrayList<>();
        // Only lines with exactly three tab-separated cells whose first cell is SPV become access
        // records (id, then menu name). Every other line is ignored.
        for (String line : Files.readAllLines(Paths.get("stubs/server/seed.tsv"))) {
            String[] cell = line.split("\t");
            if (cell.length == 3 && cell[0].equals("SPV")) {
                AccessRecord r = new AccessRecord();
                r.id = cell[1];
                r.name = cell[2];
                menus.add(r);
            }
        }
        new AppDatabaseHelper(app).insertAccess(menus);
        return app;
    }

    /** Lainnya (ActHomeDiv) → "OKR": ActOKR for the session's division, its current period loaded. */
    static ActOKR openOkr(Application app) {
        // Walks the menu list until it finds the entry named exactly "OKR", clicks that row, and
        // builds the ActOKR it started.
        ActHomeDiv more = Robolectric.buildActivity(ActHomeDiv.class).setup().get();
        int okr = 0;
        while (!more.accessList.get(okr).name.equals("OKR")) {
            okr++;
        }
        KpiJobsTest.clickRow(more.menuRecycler, okr, R.id.clickMenu);
        ActOKR screen = KpiJobsTest.next(app, ActOKR.class);
        // The screen is ready only once the parameter adapter exists and the periods have loaded.
        KpiJobsTest.await(() -> screen.mParamAdapter != null && screen.isPeriodeLoaded);
        return screen;
    }

    static String myOkrScore() throws Exception {
        // The expected score is MYOKR's SKOR formatted to two decimals the way the screen shows
        // it, so "85.5" becomes "85.50".
        JSONObject r = KpiJobsTest.post("AKSI", "MYOKR", "ID", "OM2001", "DIVISI", "BMK", "PERIODE", "OKR01").getJSONObject(0);
        return String.format("%.2f", Double.parseDouble(r.getString("SKOR")));
    }

    /**
     * Finds the parameter row by id, taps its pick control, and returns the options dialog that
     * appears.
     */
    static AlertDialog pick(ActOKR screen, String paramId) {
        int row = 0;
        while (!screen.paramItems.get(row).paramId.equals(paramId)) {
            row++;
        }
        KpiJobsTest.clickRow(screen.paramList, row, R.id.pilihParamokr);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Job 42: periods (GETPERIODEOKR), the current one's score (MYOKR) and parameters; a parameter opens OkrParamSheet. */
    @Test
    public void divisionOkrShowsCurrentPeriod() throws Exception {
        Application app = manager();
        ActOKR screen = openOkr(app);
        assertEquals("BMK", screen.divisiCode);
        assertEquals(2, screen.periodeItems.size());
        assertEquals("OKR01", screen.selectedPeriode);
        assertEquals(myOkrScore(), screen.pointText.getText().toString());
        assertEquals("2 Parameter", screen.parameterText.getText().toString());
        assertEquals(2, screen.mParamAdapter.getItemCount());
        AlertDialog options = pick(screen, "PRM001");
        // Option 0 opens OkrParamSheet under the tag PARAM. The looper is idled 100 ms so the
        // sheet is attached before it is looked up.
        options.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        OkrParamSheet sheet = (OkrParamSheet) screen.getSupportFragmentManager().findFragmentByTag("PARAM");
        assertEquals("Penjualan", sheet.txtNamaParam.getText().toString());
        assertEquals("OKR-BMK-01.1", sheet.txtKode.getText().toString());
    }

    /** Job 43: "Evaluasi" opens GOEVALOKR; value, remark and photo are stored and ActOKR's score follows. */
    @Test
    public void evaluatorSubmitsOkrAchievement() throws Exception {
        Application app = manager();
        ActOKR screen = openOkr(app);
        String before = screen.pointText.getText().toString();
        // Option 1 starts the evaluation form for a result.
        pick(screen, "PRM001").getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent go = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("GOEVALOKR", go.getStringExtra("KODELOAD"));
        ActMainFragment form = Robolectric.buildActivity(ActMainFragment.class, go).setup().get();
        EvaluasiOkrFragment eval = (EvaluasiOkrFragment) form.getSupportFragmentManager().findFragmentByTag("GOEVALOKR");
        eval.takePhotoButton.performClick();
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        // The crop result supplies the photo that the save requires.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, KpiJobsTest.cropResult(app));
        assertTrue(eval.hasPhoto);
        eval.achievEdit.setText("300000000");
        eval.noteEdit.setText("Penjualan bulan ini");
        eval.saveButton.performClick();
        KpiJobsTest.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The first entry GETEVALLIST returns for this parameter must carry the remark, the amount
        // and a .jpg photo just submitted.
        JSONObject newest = KpiJobsTest.post("AKSI", "GETEVALLIST", "ID", "OM2001", "JENIS", "OKR",
                "KODEKPIOKR", "OKR-BMK-01", "KODEPARAM", "PRM001").getJSONObject(0);
        assertEquals("Penjualan bulan ini", newest.getString("DESK"));
        assertEquals("300000000", newest.getString("NOMINAL"));
        assertTrue(newest.getString("FOTO").endsWith(".jpg"));
        shadowOf(screen).receiveResult(go, Activity.RESULT_OK, null);
        // The expected score is read after the save, so the screen's reload is compared with the
        // server's current value.
        String after = myOkrScore();
        KpiJobsTest.await(() -> screen.pointText.getText().toString().equals(after) && screen.paramItems.size() == 2);
        assertEquals(after, screen.pointText.getText().toString());
        assertTrue(!after.equals(before));
    }
}
