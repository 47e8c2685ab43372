/*
 * Counts down how long a presence QR code stays valid, ticking once per second. On each tick the
 * remaining time is shown in black as mm:ss. onFinish clears the fragment's tabSelected flag and
 * restores originalBrightness. It then shows a red prompt and the scan placeholder image, and
 * finishes the host activity when sourceScreen is "LOGIN".
 */
package app.ui;

import android.os.CountDownTimer;

import com.evrolor.octa.myborneo.R;

import java.util.concurrent.TimeUnit;

public final class QrCountdownTimer extends CountDownTimer {

    public final PresenceQrFragment fragment;

    public QrCountdownTimer(PresenceQrFragment presenceQrFragment, long j) {
        super(j, 1000);
        fragment = presenceQrFragment;
    }

    @Override
    public final void onFinish() {
        PresenceQrFragment qrFragment = fragment;
        qrFragment.tabSelected = false;
        qrFragment.setScreenBrightness(qrFragment.getContext(), qrFragment.originalBrightness);
        qrFragment.durationText.setTextColor(qrFragment.getResources().getColor(R.color.merah));
        qrFragment.durationText.setText("Ketuk Gambar Untuk Generate Kode");
        qrFragment.qrImage.setImageDrawable(qrFragment.hostActivity.getDrawable(R.drawable.scanqr));
        cancel();
        if (qrFragment.sourceScreen.equals("LOGIN")) {
            qrFragment.hostActivity.finish();
        }
    }

    @Override
    public final void onTick(long j) {
        // Minutes are taken within the hour and seconds within the minute. For 125000 ms: 2
        // minutes minus 0, and 125 seconds minus 120, gives "02:05". Whole hours are dropped.
        String format = String.format("%02d:%02d",
            Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(j) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(j))),
            Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(j) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(j))));
        PresenceQrFragment qrFragment = fragment;
        qrFragment.durationText.setTextColor(qrFragment.getResources().getColor(R.color.black));
        qrFragment.durationText.setText("Berlaku : ".concat(format));
    }
}
