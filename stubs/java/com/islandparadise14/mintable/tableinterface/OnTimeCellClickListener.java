// Stand-in for MinTimeTable (JitPack, not served here): told which empty hour cell was tapped
// (scheduleDay: column index into the day labels; time: hour of day).
package com.islandparadise14.mintable.tableinterface;

public interface OnTimeCellClickListener {
    void timeCellClicked(int scheduleDay, int time);
}
