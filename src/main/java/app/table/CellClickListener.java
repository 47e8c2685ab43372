package app.table;

import android.view.View;

import app.dialog.WorkSheet;
import app.ui.MeetingListFragment.ScheduleClickTarget;
import app.ui.ReloadCallback2;

import callback.ClickTarget;

import model.WorkItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Click handler for one schedule table cell. The row picks a date from target.dates, and the
 * column is used directly as the hour of day.
 */
public final class CellClickListener implements View.OnClickListener {
    public final int column;
    public final ClickTarget target;
    public final int row;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ClickTarget clickTarget = this.target;
        // If the target is null, the click does nothing.
        if (clickTarget != null) {
            // Assumes every ClickTarget given to this listener is a ScheduleClickTarget. Any other
            // type throws ClassCastException here.
            ScheduleClickTarget target = (ScheduleClickTarget) clickTarget;

            WorkItem item = new WorkItem();
            // The id depends only on the user id and the click time in milliseconds, so two clicks
            // in the same millisecond give the same id.
            item.setId(target.fragment.session.getUserId() + System.currentTimeMillis());
            item.setUserId(target.fragment.session.getUserId());
            item.setDescription("");
            item.setTitle("");

            // row must be a valid index into target.dates, or get throws.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd", new Locale("id")).format(target.dates.get(row));
            // The slot covers one hour. Column 9 gives "09:00:00" to "10:00:00", and column 23
            // ends at "24:00:00".
            String startTime = currentDate + " " + String.format("%02d", this.column) + ":00:00";
            String endTime = currentDate + " " + String.format("%02d", this.column + 1) + ":00:00";

            item.setDate(currentDate);
            item.setStartTime(startTime);
            item.setEndTime(endTime);
            item.setType("W");
            target.fragment.session.getUserName();

            item.setPriority(0);
            item.setStatus("0");
            item.setCategory("W");
            item.setLocation("");
            item.setRemark("");

            WorkSheet workSheet = new WorkSheet(target.fragment.context, target.fragment.activity, false, item);
            workSheet.setTitle("Create Activity");
            workSheet.setListener(new ReloadCallback2(target));
            workSheet.g0(target.fragment.n().t(), "CREATEACT");
        }
    }

    public CellClickListener(ClickTarget clickTarget, int row, int column) {
        this.target = clickTarget;
        this.row = row;
        this.column = column;
    }
}
