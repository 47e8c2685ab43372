package com.evrolor.octa.myborneo;

import static com.evrolor.octa.myborneo.MeetingWorkJobsTest.day;
import static com.evrolor.octa.myborneo.MeetingWorkJobsTest.host;
import static com.evrolor.octa.myborneo.MeetingWorkJobsTest.kode;
import static com.evrolor.octa.myborneo.MeetingWorkJobsTest.login;
import static com.evrolor.octa.myborneo.MeetingWorkJobsTest.post;
import static com.evrolor.octa.myborneo.MeetingWorkJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CheckTarget;
import app.ui.CheckListFragment;

import com.evrolor.octa.myborneo.data.Server;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 16: checklists (jobs 49, 50, 51, 52). */
@RunWith(RobolectricTestRunner.class)
public class ChecklistJobsTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        new MeetingWorkJobsTest().forgetFileProviderRoots();
    }

    static Application siti() throws Exception {
        return login("OM2001", "Siti Rahmawati", "BMK", "SMD", "11", "OPERASIONAL", "SPV");
    }

    static CheckListFragment checklists(Application app) {
        ActMainFragment act = host(kode(app, "CHECKLIST"));
        CheckListFragment f = (CheckListFragment) act.getSupportFragmentManager().findFragmentByTag("CHECKLIST");
        Device.waitFor(() -> f.adapter != null);
        return f;
    }

    static View bound(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Picks a start date in the range's picker and searches again. */
    static void searchFrom(CheckListFragment f, LocalDate from) {
        ChecklistAdapterWait before = new ChecklistAdapterWait(f);
        f.startDateField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        f.searchButton.performClick();
        Device.waitFor(before::changed);
    }

    static final class ChecklistAdapterWait {
        final CheckListFragment f;
        final Object adapter;

        ChecklistAdapterWait(CheckListFragment f) {
            this.f = f;
            this.adapter = f.adapter;
        }

        boolean changed() {
            return f.adapter != adapter;
        }
    }

    static List<String> ids(CheckListFragment f) {
        return f.checkListItems.stream().filter(c -> !c.header).map(c -> c.checklistId).collect(Collectors.toList());
    }

    static List<String> seeded(JSONArray rows) throws Exception {
        List<String> ids = new java.util.ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("success") == 1) {
                ids.add(rows.getJSONObject(i).getString("IDCL"));
            }
        }
        return ids;
    }

    /** Job 49: a manager's date range lists her checklists; picking an employee lists his; a row opens CRCEKLIST. */
    @Test
    public void browseByDateRangeAndEmployee() throws Exception {
        Application app = siti();
        CheckListFragment f = checklists(app);
        searchFrom(f, LocalDate.now().minusDays(10));
        assertEquals(day(-10), f.startDate);
        List<String> mine = seeded(post(Server.tugasUrl, "AKSI", "GETCL", "JENIS", "ID", "ID", "OM2001", "TGL1", day(-10), "TGL2", day(7)));
        assertEquals(2, mine.size());
        assertEquals(mine.stream().sorted().collect(Collectors.toList()), ids(f).stream().sorted().collect(Collectors.toList()));

        Device.waitFor(() -> !f.userList.isEmpty());
        ChecklistAdapterWait before = new ChecklistAdapterWait(f);
        f.userPickerButton.performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView users = pick.findViewById(R.id.recycuser);
        int budi = 0;
        while (!f.userList.get(budi).id.equals("ST3001")) {
            budi++;
        }
        bound(users, budi).findViewById(R.id.pilihUser).performClick();
        Device.waitFor(before::changed);
        assertEquals(seeded(post(Server.tugasUrl, "AKSI", "GETCL", "JENIS", "ID", "ID", "ST3001", "TGL1", day(-10), "TGL2", day(7))), ids(f));

        int pos = 0;
        while (f.checkListItems.get(pos).header) {
            pos++;
        }
        bound(f.recyclerView, pos).findViewById(R.id.btnPilihCeklis).performClick();
        Intent open = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("CRCEKLIST", open.getStringExtra("KODELOAD"));
        assertEquals(3, open.getIntExtra("VIEWCODE", 0));
        assertEquals(f.checkListItems.get(pos).checklistId, ((CheckTarget) open.getSerializableExtra("MODEL")).checklistId);
    }
}
