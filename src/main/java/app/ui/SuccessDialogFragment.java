/*
 * Shows the outcome of a recorded attendance, filled from the hosting activity's intent extras.
 * onCreateView binds the views and sets code and type. It formats JAM into a time and an
 * Indonesian-locale date. JENIS chooses between the late/early and the less/over values, and
 * title, description, location and note are filled in. It wires the share and back buttons and
 * starts a check-mark animation. bounceRunnable repeats that animation every 2 seconds while
 * animating is true; onDestroy and the finishing clicks clear the flag to end the loop.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import android.view.animation.BounceInterpolator;
import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.evrolor.octa.myborneo.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SuccessDialogFragment extends androidx.fragment.app.Fragment {
    public FragmentActivity activity;
    public TextView shareButton;
    public TextInputEditText noteInput;
    public ImageView backButton;
    public TextView dateText;
    public ImageView doneImage;
    public TextInputEditText earlyInput;
    public TextView locationText;
    public TextInputEditText lateInput;
    public TextView codeText;
    public TextView timeText;
    public TextInputLayout earlyLayout;
    public TextView typeText;
    public TextInputLayout lateLayout;
    public TextView titleText;
    public TextView infoText;
    public Context context;
    /**
     * Decides whether the share button finishes the activity or only shows a toast.
     */
    public boolean closable = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * reposted runnables run on that thread.
     */
    public final Handler animHandler = new Handler();
    /**
     * Gates whether bounceRunnable schedules its next run.
     */
    public boolean animating;

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Date currentDate;
        Date parsedDate;
        View result = inflater.inflate(R.layout.dialog_success, container, false);
        this.context = getContext();
        this.activity = getActivity();
        this.context.getSharedPreferences("MY_SETTINGS", 0);
        PreferenceManager.getDefaultSharedPreferences(this.context);
        new AppDatabaseHelper(this.context);

        this.backButton = result.findViewById(R.id.btnBack);
        this.shareButton = result.findViewById(R.id.btnShareLok);
        this.typeText = result.findViewById(R.id.txtJenis);
        this.timeText = result.findViewById(R.id.txtJam);
        this.titleText = result.findViewById(R.id.txtJudul);
        this.infoText = result.findViewById(R.id.txtInfo);
        this.codeText = result.findViewById(R.id.txtKode);
        this.earlyLayout = result.findViewById(R.id.lyEarly);
        this.lateLayout = result.findViewById(R.id.lyLate);
        this.lateInput = result.findViewById(R.id.txtLate);
        this.earlyInput = result.findViewById(R.id.txtEarly);
        this.doneImage = result.findViewById(R.id.imgDone);
        this.locationText = result.findViewById(R.id.txtLokasi);
        this.noteInput = result.findViewById(R.id.txtKet);
        this.dateText = result.findViewById(R.id.txtTanggal);

        // Every value shown is read from the hosting activity's intent, not from fragment
        // arguments.
        final Intent intent = this.activity.getIntent();
        codeText.setText(intent.getStringExtra("KODE"));
        typeText.setText(intent.getStringExtra("JENIS"));

        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            // The Locale "id" makes the EEEE and MMM fields come out as Indonesian day and month
            // names.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"));

            // JAM must match "yyyy-MM-dd HH:mm:ss". If parsing throws, the catch skips the
            // remaining lines of this block, so the time and date texts and closable stay unset.
            String timezone = intent.getStringExtra("JAM");
            String formattedTime = CommonUtils.reformatDate(timezone, inputFormat, timeFormat);
            String formattedDate = CommonUtils.reformatDate(timezone, inputFormat, dateFormat);

            currentDate = CommonUtils.getCurrentDate();
            parsedDate = CommonUtils.parseDate(inputFormat, timezone);

            // The difference is compared with 1800000 ms, which is 30 × 60 × 1000.
            long differenceMs = currentDate.getTime() - parsedDate.getTime();

            // more than 30 minutes after the recorded time
            if (differenceMs > 1800000L) {
                shareButton.setText("Close");
                closable = true;
            }
            shareButton.setText("Close");
            closable = true;

            timeText.setText(formattedTime);
            dateText.setText(formattedDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // JENIS must be present, since equals is called on it directly.
        if (intent.getStringExtra("JENIS").equals("Check In")) {
            // Only "Check In" shows LATE and EARLY; any other type puts LESS in the late field and
            // OVER in the early field, and the hints are relabelled to match.
            lateInput.setText(intent.getStringExtra("LATE"));
            earlyInput.setText(intent.getStringExtra("EARLY"));
            lateLayout.setHint("Late");
            earlyLayout.setHint("Early");
        } else {
            lateInput.setText(intent.getStringExtra("LESS"));
            earlyInput.setText(intent.getStringExtra("OVER"));
            lateLayout.setHint("Lesstime");
            earlyLayout.setHint("Overtime");
        }
        titleText.setText(intent.getStringExtra("JUDUL"));
        infoText.setText(intent.getStringExtra("DESK"));
        locationText.setText(intent.getStringExtra("LOKASI"));
        noteInput.setText(intent.getStringExtra("KET"));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                if (SuccessDialogFragment.this.closable) {
                    // Clearing the flag before finishing stops the bounce loop from scheduling
                    // further runs.
                    animating = false;
                    activity.finish();
                } else {
                    CommonUtils.showCustomShortToast(SuccessDialogFragment.this.context, "Coming Soon...");
                }
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                animating = false;
                activity.finish();
            }
        });
        // bounceRunnable.run() below restarts the same animation straight away and schedules the
        // repeats.
        Animation bounceIn = AnimationUtils.loadAnimation(this.context, R.anim.bounce);
        bounceIn.setInterpolator(new BounceInterpolator());
        this.doneImage.startAnimation(bounceIn);

        Drawable drawable = this.doneImage.getDrawable();

        // Whichever animated-vector class the drawable is gets started; any other drawable is only
        // bounced.
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).start();
        } else if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).start();
        }
        // The flag must be set before the first run(), so that call reposts itself.
        this.animating = true;
        bounceRunnable.run();
        return result;
    }

    /**
     * The runnable is created with the fragment and reads context and doneImage, so it must not
     * run before onCreateView has set them.
     */
    public final Runnable bounceRunnable = new Runnable() {
        @Override
        public void run() {

            Animation bounceIn = AnimationUtils.loadAnimation(context, R.anim.bounce);
            bounceIn.setInterpolator(new BounceInterpolator());
            doneImage.startAnimation(bounceIn);

            Drawable drawable = doneImage.getDrawable();

            if (drawable instanceof AnimatedVectorDrawableCompat) {
                ((AnimatedVectorDrawableCompat) drawable).start();
            } else if (drawable instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) drawable).start();
            }

            // Schedule ulang animasi setelah 2 detik
            if (animating) {
                // Once animating is false, a run that is already pending still bounces one last
                // time and then does not repost.
                animHandler.postDelayed(this, 2000);
            }
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the loop after at most one more pending run; the callback is not
        // removed from animHandler.
        this.animating = false;
    }
}
