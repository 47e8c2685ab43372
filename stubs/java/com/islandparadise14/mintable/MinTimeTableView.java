// Stand-in for MinTimeTable (JitPack, not served here): a week table with a row of day labels,
// a column of hours and one column per day, where each schedule entry is a box placed by its
// start and end time. The hours run from 9 to 16, widened to cover every entry.
package com.islandparadise14.mintable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.islandparadise14.mintable.model.ScheduleEntity;
import com.islandparadise14.mintable.tableinterface.OnScheduleClickListener;
import com.islandparadise14.mintable.tableinterface.OnTimeCellClickListener;

import java.util.ArrayList;

public class MinTimeTableView extends LinearLayout {
    private static final int TOP_MENU_DP = 20;
    private static final int LEFT_MENU_DP = 30;
    private static final int CELL_DP = 50;

    private String[] dayList = new String[0];
    private ArrayList<ScheduleEntity> schedules = new ArrayList<>();
    private OnScheduleClickListener scheduleClickListener;
    private OnTimeCellClickListener timeCellClickListener;

    public MinTimeTableView(Context context) {
        this(context, null);
    }

    public MinTimeTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnScheduleClickListener(OnScheduleClickListener listener) {
        scheduleClickListener = listener;
    }

    public void setOnTimeCellClickListener(OnTimeCellClickListener listener) {
        timeCellClickListener = listener;
    }

    public void initTable(String[] dayList) {
        this.dayList = dayList;
        build();
    }

    public void updateSchedules(ArrayList<ScheduleEntity> schedules) {
        this.schedules = schedules;
        build();
    }

    private void build() {
        removeAllViews();
        Context context = getContext();
        int topHeight = dp(TOP_MENU_DP);
        int leftWidth = dp(LEFT_MENU_DP);
        int cellHeight = dp(CELL_DP);

        int startHour = 9;
        int endHour = 16;
        for (ScheduleEntity entity : schedules) {
            startHour = Math.min(startHour, minutes(entity.getStartTime()) / 60);
            endHour = Math.max(endHour, (minutes(entity.getEndTime()) + 59) / 60);
        }

        LinearLayout header = new LinearLayout(context);
        header.addView(new View(context), new LayoutParams(leftWidth, topHeight));
        for (String day : dayList) {
            TextView label = new TextView(context);
            label.setText(day);
            label.setTextSize(10f);
            label.setGravity(Gravity.CENTER);
            header.addView(label, new LayoutParams(0, topHeight, 1f));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, topHeight));

        LinearLayout body = new LinearLayout(context);
        LinearLayout hours = new LinearLayout(context);
        hours.setOrientation(VERTICAL);
        for (int hour = startHour; hour < endHour; hour++) {
            TextView label = new TextView(context);
            label.setText(String.valueOf(hour));
            label.setTextSize(10f);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            hours.addView(label, new LayoutParams(leftWidth, cellHeight));
        }
        body.addView(hours, new LayoutParams(leftWidth, LayoutParams.WRAP_CONTENT));

        int columnHeight = (endHour - startHour) * cellHeight;
        for (int day = 0; day < dayList.length; day++) {
            FrameLayout column = new FrameLayout(context);
            for (int hour = startHour; hour < endHour; hour++) {
                View cell = new View(context);
                GradientDrawable border = new GradientDrawable();
                border.setColor(Color.WHITE);
                border.setStroke(1, Color.LTGRAY);
                cell.setBackground(border);
                final int cellDay = day;
                final int cellHour = hour;
                cell.setOnClickListener(v -> {
                    if (timeCellClickListener != null) {
                        timeCellClickListener.timeCellClicked(cellDay, cellHour);
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
                params.topMargin = (hour - startHour) * cellHeight;
                column.addView(cell, params);
            }
            for (ScheduleEntity entity : schedules) {
                if (entity.getScheduleDay() == day) {
                    column.addView(scheduleBox(entity), scheduleParams(entity, startHour, cellHeight));
                }
            }
            body.addView(column, new LayoutParams(0, columnHeight, 1f));
        }
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView scheduleBox(ScheduleEntity entity) {
        TextView box = new TextView(getContext());
        box.setText(entity.getScheduleName());
        box.setTextSize(10f);
        box.setBackgroundColor(color(entity.getBackgroundColor(), Color.parseColor("#dddddd")));
        box.setTextColor(color(entity.getTextColor(), Color.BLACK));
        box.setOnClickListener(v -> {
            if (scheduleClickListener != null) {
                scheduleClickListener.scheduleClicked(entity);
            }
        });
        return box;
    }

    private FrameLayout.LayoutParams scheduleParams(ScheduleEntity entity, int startHour, int cellHeight) {
        int start = minutes(entity.getStartTime()) - startHour * 60;
        int end = minutes(entity.getEndTime()) - startHour * 60;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Math.max(1, (end - start) * cellHeight / 60));
        params.topMargin = start * cellHeight / 60;
        return params;
    }

    // An empty colour keeps the default.
    private static int color(String value, int fallback) {
        return value == null || value.isEmpty() ? fallback : Color.parseColor(value);
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
