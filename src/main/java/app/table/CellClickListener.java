/*
 * Click handler for one time-table cell that opens a dialog to create a new work item prefilled
 * for that cell. The row picks a date from the target's dates list and the column picks the hour.
 * The dialog reloads the target through ReloadCallback2.
 */
package app.table;

import android.view.View;

import app.dialog.WorkSheet;
import app.ui.MeetingListFragment.ScheduleClickTarget;
import app.ui.ReloadCallback2;

import com.islandparadise14.mintable.tableinterface.OnTimeCellClickListener;

import app.model.WorkItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CellClickListener implements View.OnClickListener {
    public final int column;
    public final OnTimeCellClickListener target;
    public final int row;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OnTimeCellClickListener clickTarget = this.target;
        // A null target makes the click do nothing. Any implementation other than
        // ScheduleClickTarget fails the cast below.
        if (clickTarget != null) {
            ScheduleClickTarget target = (ScheduleClickTarget) clickTarget;

            WorkItem item = new WorkItem();
            // The id is the session value followed by the current time in milliseconds, so two
            // clicks in the same millisecond produce the same id.
            item.idw = target.fragment.session.getNik() + System.currentTimeMillis();
            item.id = target.fragment.session.getNik();
            item.description = "";
            item.title = "";

            String currentDate = new SimpleDateFormat("yyyy-MM-dd", new Locale("id")).format(target.dates.get(row));
            // The column is the hour: for column 9 the slot runs from 09:00:00 to 10:00:00 on the
            // row's date.
            String startTime = currentDate + " " + String.format("%02d", this.column) + ":00:00";
            String endTime = currentDate + " " + String.format("%02d", this.column + 1) + ":00:00";

            item.date = currentDate;
            item.startTime = startTime;
            item.endTime = endTime;
            item.status = "W";
            target.fragment.session.getNama();

            item.progress = 0;
            item.score = "0";
            item.type = "W";
            item.photoB = "";
            item.photoA = "";

            WorkSheet workSheet = new WorkSheet(target.fragment.context, target.fragment.activity, false, item);
            workSheet.title = "Create Activity";
            workSheet.listener = new ReloadCallback2(target);
            workSheet.show(target.fragment.getActivity().getSupportFragmentManager(), "CREATEACT");
        }
    }

    public CellClickListener(OnTimeCellClickListener clickTarget, int row, int column) {
        this.target = clickTarget;
        this.row = row;
        this.column = column;
    }
}
