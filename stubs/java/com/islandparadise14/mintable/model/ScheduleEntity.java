// Stand-in for MinTimeTable (JitPack, not served here): one entry of the table. scheduleDay is
// the column index into the day labels; times are "HH:mm"; colours "#RRGGBB" or "#AARRGGBB".
package com.islandparadise14.mintable.model;

public class ScheduleEntity {
    private final String scheduleName;
    private final String roomInfo;
    private final int scheduleDay;
    private final String startTime;
    private final String endTime;
    private final String backgroundColor;
    private final String textColor;

    public ScheduleEntity(String scheduleName, String roomInfo, int scheduleDay, String startTime,
                          String endTime, String backgroundColor, String textColor) {
        this.scheduleName = scheduleName;
        this.roomInfo = roomInfo;
        this.scheduleDay = scheduleDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public int getScheduleDay() {
        return scheduleDay;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }
}
