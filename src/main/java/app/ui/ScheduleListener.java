package app.ui;

import app.dialog.WorkDetailDialog;

import com.islandparadise14.mintable.model.ScheduleEntity;
import com.islandparadise14.mintable.tableinterface.OnScheduleClickListener;

// Listener klik schedule pada tabel
public final class ScheduleListener implements OnScheduleClickListener {

    public final MeetingListFragment fragment;

    public ScheduleListener(MeetingListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens the detail dialog of the clicked entry; roomInfo holds the entry's IDW. The dummy
     * entries that pin the table's hours match no detail and open nothing.
     */
    @Override
    public void scheduleClicked(ScheduleEntity entity) {
        for (int i = 0; i < fragment.details.size(); i++) {
            if (fragment.details.get(i).idw.equals(entity.getRoomInfo())) {
                fragment.selectedPosition = i;
                WorkDetailDialog dialog = new WorkDetailDialog(fragment.context, fragment.activity, fragment.details.get(i));
                dialog.setCancelable(true);
                dialog.listener = new ActionListener(this, entity);
                dialog.show();
                return;
            }
        }
    }

}
