package app.ui;

import tablelistener.ScheduleClickListener;

// Listener klik schedule pada tabel
public final class ScheduleListener implements ScheduleClickListener {

    public final MeetingListFragment fragment;

    public ScheduleListener(MeetingListFragment fragment) {
        this.fragment = fragment;
    }

}
