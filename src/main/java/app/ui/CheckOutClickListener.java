/*
 * Marks the choice KELUAR on the manual attendance screen by storing it in selectedTime. It styles
 * the clock-out view as the primary button and returns the clock-in view to the bordered look.
 */
package app.ui;

import android.view.View;

import com.evrolor.octa.myborneo.ActAbsenManual;
import com.evrolor.octa.myborneo.R;

public final class CheckOutClickListener implements View.OnClickListener {
    public final ActAbsenManual activity;

    public CheckOutClickListener(ActAbsenManual activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.selectedTime = "KELUAR";
        activity.clockInView.setBackgroundResource(R.drawable.cardborder);
        activity.clockInView.setTextColor(activity.getResources().getColor(R.color.black));
        activity.clockOutView.setBackgroundResource(R.drawable.buttonprimary);
        activity.clockOutView.setTextColor(activity.getResources().getColor(R.color.putih));
    }
}
