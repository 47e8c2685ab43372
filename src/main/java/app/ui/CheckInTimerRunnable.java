/*
 * Reposts itself on the handler every second and recomputes the elapsed time from the check-in
 * string on each tick instead of counting ticks. It stops when fragment.timerRunning turns false
 * or the time cannot be parsed.
 */
package app.ui;

import android.os.Handler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Live visit timer: shows the time since check-in in txtTimer once a second while timerRunning.
 */
public final class CheckInTimerRunnable implements Runnable {
    public final ApprovalFragment fragment;
    public final String checkInTime;
    public final Handler handler;

    public CheckInTimerRunnable(ApprovalFragment fragment, String checkInTime, Handler handler) {
        this.fragment = fragment;
        this.checkInTime = checkInTime;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (!fragment.timerRunning) {
            return;
        }
        try {
            // Example: 3,725,000 ms since check-in gives 1 hour, 62 − 60 = 2 minutes and 3725 −
            // 3720 = 5 seconds, shown as 01:02:05.
            Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id")).parse(checkInTime);
            long diff = System.currentTimeMillis() - start.getTime();
            fragment.txtTimer.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(diff),
                    TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)),
                    TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff))));
        } catch (ParseException e) {
            // Returning here skips the repost, so an unparseable check-in time ends the ticking
            // for good.
            return;
        }
        handler.postDelayed(this, 1000);
    }
}
