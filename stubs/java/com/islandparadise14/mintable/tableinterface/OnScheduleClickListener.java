// Stand-in for MinTimeTable (JitPack, not served here): told which schedule entry was tapped.
package com.islandparadise14.mintable.tableinterface;

import com.islandparadise14.mintable.model.ScheduleEntity;

public interface OnScheduleClickListener {
    void scheduleClicked(ScheduleEntity entity);
}
