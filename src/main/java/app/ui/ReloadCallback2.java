/*
 * Reloads the meeting schedule whenever the work sheet reports a change, using the fragment's
 * current user and date range. The changed item itself is not read.
 */
package app.ui;

import app.dialog.WorkSheet;
import app.model.WorkItem;

public final class ReloadCallback2 implements WorkSheet.WorkListener {
    public final MeetingListFragment.ScheduleClickTarget owner;

    public ReloadCallback2(MeetingListFragment.ScheduleClickTarget owner) {
        this.owner = owner;
    }

    @Override
    public final void onWorkChanged(WorkItem workItem) {
        MeetingListFragment fragment = owner.outer;
        fragment.fetchSchedule(fragment.userId, fragment.startDate, fragment.endDate);
    }
}
