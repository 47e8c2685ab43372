/*
 * Marks the choice MASUK on the manual attendance screen by storing it in selectedTime. It styles
 * the clock-in view as the primary button and returns the clock-out view to the bordered look.
 */
package app.ui;

import android.view.View;

import com.evrolor.octa.myborneo.ActAbsenManual;
import com.evrolor.octa.myborneo.R;

public final class AttendanceInClickListener implements View.OnClickListener {
    public final ActAbsenManual activity;

    public AttendanceInClickListener(ActAbsenManual activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // CheckOutClickListener does the mirror image with KELUAR, so the highlighted view matches
        // the stored value.
        activity.selectedTime = "MASUK";
        activity.clockInView.setBackgroundResource(R.drawable.buttonprimary);
        activity.clockInView.setTextColor(activity.getResources().getColor(R.color.putih));
        activity.clockOutView.setBackgroundResource(R.drawable.cardborder);
        activity.clockOutView.setTextColor(activity.getResources().getColor(R.color.black));
    }
}
