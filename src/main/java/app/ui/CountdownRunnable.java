/*
 * Shows, on the approval fragment's timer view, how long has passed since a start time, and
 * re-runs itself every second through the given handler. Each run parses the start string, formats
 * the elapsed time as hours, minutes and seconds, and styles the view as active. While the
 * fragment's timerRunning flag is set the loop continues. Once the flag is cleared, the next run
 * resets the view's text, colors and font and hides it instead of rescheduling.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;

import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.dialog.CommonUtils;
import androidx.core.content.res.ResourcesCompat;

// CountdownRunnable untuk update timer setiap detik
public final class CountdownRunnable implements Runnable {
    public final ApprovalFragment fragment;
    public final String startTime;
    public final Handler handler;

    public CountdownRunnable(ApprovalFragment fragment, String startTime, Handler handler) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.handler = handler;
    }

    @Override
    public void run() {
        // startTime must follow this pattern for parseDate to turn it into a date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id"));

        // Ambil waktu sekarang dan waktu mulai
        Date now = CommonUtils.getCurrentDate();
        Date start = CommonUtils.parseDate(sdf, startTime);

        // Hitung selisih waktu dalam milidetik
        long diffMillis = now.getTime() - start.getTime();

        // Konversi ke jam, menit, detik
        String timeText = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(diffMillis),
                TimeUnit.MILLISECONDS.toMinutes(diffMillis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diffMillis)),
                TimeUnit.MILLISECONDS.toSeconds(diffMillis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diffMillis))
        );

        // Minutes and seconds are the remainders after whole hours and whole minutes. A difference
        // of 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as
        // 01:02:05. Hours are not capped at 24.
        fragment.txtTimer.setText(timeText);

        // Styling timer tampak aktif
        fragment.txtTimer.setBackgroundResource(R.drawable.red_rounde);
        fragment.txtTimer.setTextColor(fragment.activity.getResources().getColor(R.color.putih));

        Typeface boldFont = ResourcesCompat.getFont(fragment.context, R.font.gilroy_bold);
        fragment.txtTimer.setTypeface(boldFont);

        // Lanjutkan loop jika masih berjalan
        if (fragment.timerRunning) {
            // Re-posting this same instance keeps the loop going one second at a time.
            handler.postDelayed(this, 1000);
        } else {
            // Jika dihentikan, reset tampilan timer
            fragment.txtTimer.setText("Initialize");
            fragment.txtTimer.setBackgroundColor(0);
            fragment.txtTimer.setTextColor(fragment.activity.getResources().getColor(R.color.grayBlack));

            Typeface mediumFont = ResourcesCompat.getFont(fragment.context, R.font.maison_neue_medium);
            fragment.txtTimer.setTypeface(mediumFont);

            // Sembunyikan teks timer
            fragment.txtTimer.setVisibility(View.GONE);
        }
    }
}
