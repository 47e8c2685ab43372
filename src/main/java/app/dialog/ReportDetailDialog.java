/*
 * Shows one work report in a centered dialog: title, description, a read-only progress slider, a
 * formatted date and time span, a colored status badge and an optional photo fetched with Glide.
 * All views are looked up and filled in onCreate from the report passed to the constructor, and
 * the current session decides whether the edit button appears. Edit and close taps go to the
 * caller through ActionListener before the dialog dismisses itself, and tapping the photo opens it
 * in an ImageViewPopup.
 */
package app.dialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import app.image.ImageLoader;
import app.model.WorkItem;
import app.util.StackTraceFormatter;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.slider.Slider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class ReportDetailDialog extends Dialog {
    public final Activity activity;
    public final Context context;
    public ImageView editButton;
    public ImageView photoView;
    public CardView photoCard;
    public final WorkItem report;
    public final SessionPrefs session;
    public Slider progressSlider;
    /**
     * Callback for the dialog's buttons; in this class show is always true and action is either
     * "EDIT" or "CLOSE".
     */
    public interface ActionListener {


        void onAction(Boolean show, String action);
    }

    public ActionListener listener;
    public TextView closeButton;
    public TextView dateView;
    public TextView descView;
    public TextView statusView;
    public TextView titleView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView or
        // Android throws.
        requestWindowFeature(1);
        setContentView(R.layout.dialog_viewreport);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSlow;
        // A transparent window background lets only the layout's own background show around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        android.view.Window window = getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        titleView = findViewById(R.id.txtJudul);
        descView = findViewById(R.id.txtDesk);
        statusView = findViewById(R.id.txtStatus);
        dateView = findViewById(R.id.txtTanggal);
        closeButton = findViewById(R.id.btnClose);
        photoView = findViewById(R.id.imgFoto);
        editButton = findViewById(R.id.btnEdit);
        photoCard = findViewById(R.id.cardImage);
        progressSlider = findViewById(R.id.sliderProgress);
        WorkItem report = this.report;
        // Title, description and status fall back to empty strings so the text views and the
        // status comparisons below never receive null.
        String title = report.title == null ? "" : report.title;
        String desc = report.description == null ? "" : report.description;
        String status = report.status == null ? "" : report.status;
        titleView.setText(title);
        descView.setText(desc);
        progressSlider.setValue(report.progress);
        // The slider only displays report.progress; disabling it stops the user from dragging it.
        progressSlider.setEnabled(false);
        // The edit button shows only when the report's id equals the value from session.getNik().
        if (report.id.equals(this.session.getNik())) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
        SimpleDateFormat mysql = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id"));
        SimpleDateFormat mysql2 = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
        SimpleDateFormat mysql3 = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"));
        SimpleDateFormat dt = new SimpleDateFormat("HH:mm", new Locale("id"));
        // The date part is reformatted from yyyy-MM-dd to weekday, day, short month and year in
        // the Indonesian locale, and start and end from full timestamps to HH:mm, giving text
        // shaped like "<date> <start>-<end> WIB".
        String tanggal = CommonUtils.reformatDate(report.date, mysql2, mysql3);
        String mulai = CommonUtils.reformatDate(report.startTime, mysql, dt);
        String akhir = CommonUtils.reformatDate(report.endTime, mysql, dt);
        dateView.setText(tanggal + " " + mulai + "-" + akhir + " WIB");
        // Status codes W, O, F, E and C map to Waiting, Process, Finish, Overtime and Cancel with
        // matching text color and badge; any other code leaves the badge as the layout defines it.
        if (status.equals("W")) {
            statusView.setText("Waiting");
            StackTraceFormatter.applyTextColor(activity, R.color.grayBlack, statusView);
            statusView.setBackgroundResource(R.drawable.gray_rounde);

        } else if (status.equals("O")) {
            statusView.setText("Process");
            StackTraceFormatter.applyTextColor(activity, R.color.putih, statusView);
            statusView.setBackgroundResource(R.drawable.blue_rounde);
        } else if (status.equals("F")) {
            statusView.setText("Finish");
            StackTraceFormatter.applyTextColor(activity, R.color.putih, statusView);
            statusView.setBackgroundResource(R.drawable.green_rounde);
        } else if (status.equals("E")) {
            statusView.setText("Overtime");
            StackTraceFormatter.applyTextColor(activity, R.color.putih, statusView);
            statusView.setBackgroundResource(R.drawable.red_rounde);
        } else if (status.equals("C")) {
            statusView.setText("Cancel");
            StackTraceFormatter.applyTextColor(activity, R.color.putih, statusView);
            statusView.setBackgroundResource(R.drawable.grayblack_round);
        }
        final String photoPath = report.photoA;
        // An empty photo path hides the photo card; otherwise the image is requested from the work
        // folder under Server.fileManUrl and cached on disk with DiskCacheStrategy.ALL.
        if (!photoPath.equals("")) {
            photoCard.setVisibility(View.VISIBLE);
            String path = Server.fileManUrl + "work/" + photoPath;
            Context context = this.context;
            String name = String.valueOf(Calendar.getInstance().getTimeInMillis());
            ImageLoader.prepare(name, Glide.with(context).asBitmap().load(path), R.drawable.takepoto, R.drawable.takepoto)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public final boolean onResourceReady(Bitmap bmp, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                photoView.setImageBitmap(bmp);
                                photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                                photoView.setPadding(0, 0, 0, 0);
                                photoView.setImageTintList(null);

                            return false;
                        }


                        @Override
                        public final boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView);
        } else {
            photoCard.setVisibility(View.GONE);
        }


        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new ImageViewPopup(context,
                        activity, v, Server.fileManUrl + "work/" + photoPath, null);
            }
        });
        // Both buttons report to the listener and dismiss only when a listener is set; with none,
        // tapping edit or close does nothing.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onAction(true, "EDIT");
                    dismiss();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onAction(true, "CLOSE");
                    dismiss();
                }
            }
        });
    }

    /**
     * Uses the WideDialog theme and builds its own SessionPrefs from the context for the edit
     * check; the activity is kept for the color lookups of the status badge.
     */
    public ReportDetailDialog(Context context, FragmentActivity activity, WorkItem report) {
        super(context, R.style.WideDialog);
        this.context = context;
        this.activity = activity;
        this.report = report;
        session = new SessionPrefs(context);
    }
}
