/*
 * Shows one work item in a centred dialog: title, description, a date and time range, a
 * colour-coded status badge and an optional remote photo. It then decides from the signed-in user
 * and the item which of edit, delete and report are offered. Edit, report and close are passed to
 * the WorkActionListener as action strings. Delete is handled here, through a confirmation
 * MessageDialog and, when the network is up, a DELWP request whose result goes to
 * DeleteResponseHandler. All work data comes from the WorkItem given to the constructor and is
 * bound once in onCreate.
 */
package app.dialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import app.util.Outlines;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import app.image.ImageLoader;
import app.model.WorkItem;
import app.util.MapUtil;
import app.util.StackTraceFormatter;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class WorkDetailDialog extends Dialog {
    public CardView photoCard;
    public TextView titleView;
    public TextView descView;
    public TextView statusView;
    public TextView dateView;
    public TextView closeButton;
    public TextView reportButton;
    public ImageView editButton;
    public ImageView deleteButton;
    public ImageView photoView;
    /**
     * Used for the status text colour and for decoding the sad icon from its resources.
     */
    public WorkActionListener listener;
    public final Activity activity;
    public final WorkItem workData;
    public final Context context;
    /**
     * Session data whose getNik() is compared with workData.id to decide whether the viewer owns
     * the item, both when buttons are chosen and when the report action is picked.
     */
    public final SessionPrefs session;

    public WorkDetailDialog(Context context, FragmentActivity activity, WorkItem workData) {
        super(context, R.style.WideDialog);
        this.context = context;
        this.activity = activity;
        this.workData = workData;
        this.session = new SessionPrefs(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_viewwork);
        this.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSlow;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        this.titleView = this.findViewById(R.id.txtJudul);
        this.descView = this.findViewById(R.id.txtDesk);
        this.statusView = this.findViewById(R.id.txtStatus);
        this.dateView = this.findViewById(R.id.txtTanggal);
        this.closeButton = this.findViewById(R.id.btnClose);
        this.editButton = this.findViewById(R.id.btnEdit);
        this.deleteButton = this.findViewById(R.id.btnHapus);
        this.reportButton = this.findViewById(R.id.btnReport);
        this.photoView = this.findViewById(R.id.imgFoto);
        this.photoCard = this.findViewById(R.id.cardImage);

        /* SET DATA / BIND */
        String judul = this.workData.title;
        String desk = this.workData.description;
        String status = this.workData.status;
        String jenis = this.workData.type;
        final String photoFile = this.workData.photoB;

        // Null text fields become empty strings so the equals checks on status and type below
        // cannot throw.
        if (judul == null) { judul = ""; }
        if (desk == null) { desk = ""; }
        if (status == null) { status = ""; }
        if (jenis == null) { jenis = ""; }

        this.titleView.setText(judul);
        this.descView.setText(desk);

        SimpleDateFormat sdf_in_db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id"));
        SimpleDateFormat parsingDate = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
        // The Indonesian locale gives Indonesian weekday and short month names in the displayed
        // date.
        SimpleDateFormat formatDate = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("id"));
        SimpleDateFormat sdf_disp_db = new SimpleDateFormat("HH:mm", new Locale("id"));

        // Each value is passed with its stored pattern and a display pattern: the date with
        // yyyy-MM-dd and a weekday, day, short month and year format, and both times with the full
        // timestamp pattern and HH:mm.
        String date = CommonUtils.reformatDate(this.workData.date, parsingDate, formatDate);
        String timeStart = CommonUtils.reformatDate(this.workData.startTime, sdf_in_db, sdf_disp_db);
        String timeEnded = CommonUtils.reformatDate(this.workData.endTime, sdf_in_db, sdf_disp_db);

        this.dateView.setText(date +" "+ timeStart +"-"+ timeEnded +" WIB");
        // Status codes W, O, F, E and C map to Waiting, Process, Finish, Overtime and Cancel, each
        // with its own text colour and background. Any other code, including the empty string from
        // a null status, leaves the badge as the layout defines it.
        if (status.equals("W")) {
            this.statusView.setText("Waiting");
            StackTraceFormatter.applyTextColor(this.activity, R.color.grayBlack, this.statusView);
            this.statusView.setBackgroundResource(R.drawable.gray_rounde);
        } else if (status.equals("O")) {
            this.statusView.setText("Process");
            StackTraceFormatter.applyTextColor(this.activity, R.color.putih, this.statusView);
            this.statusView.setBackgroundResource(R.drawable.blue_rounde);
        } else if (status.equals("F")) {
            this.statusView.setText("Finish");
            StackTraceFormatter.applyTextColor(this.activity, R.color.putih, this.statusView);
            this.statusView.setBackgroundResource(R.drawable.green_rounde);
        } else if (status.equals("E")) {
            this.statusView.setText("Overtime");
            StackTraceFormatter.applyTextColor(this.activity, R.color.putih, this.statusView);
            this.statusView.setBackgroundResource(R.drawable.red_rounde);
        } else if (status.equals("C")) {
            this.statusView.setText("Cancel");
            StackTraceFormatter.applyTextColor(this.activity, R.color.putih, this.statusView);
            this.statusView.setBackgroundResource(R.drawable.grayblack_round);
        }

        /* HAK PENGELOLA */
        if (this.session.getNik().equals(this.workData.id)) {
            if (jenis.equals("W")) {
                Date today = CommonUtils.getCurrentDate();
                SimpleDateFormat sdfl = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
                Date work = CommonUtils.parseDate(sdfl, this.workData.startTime);
                // Example: an item that started yesterday or earlier passes this check and becomes
                // report-only, while one starting tomorrow keeps edit and delete.
                if (work.getTime() <= today.getTime()) {
                    this.editButton.setVisibility(View.GONE);
                    this.deleteButton.setVisibility(View.GONE);
                    this.reportButton.setVisibility(View.VISIBLE);
                } else {
                    this.editButton.setVisibility(View.VISIBLE);
                    this.deleteButton.setVisibility(View.VISIBLE);
                    this.reportButton.setVisibility(View.GONE);
                }
            } else {
                this.editButton.setVisibility(View.VISIBLE);
                this.deleteButton.setVisibility(View.VISIBLE);
                this.reportButton.setVisibility(View.GONE);
            }
        } else {
            // A viewer who does not own the item can never edit or delete it; report appears only
            // for type W items whose status is not W.
            this.deleteButton.setVisibility(View.GONE);
            this.editButton.setVisibility(View.GONE);
            if (jenis.equals("W")) {
                /* be reported? */
                if (status.equals("W")) {
                    this.reportButton.setVisibility(View.GONE);
                } else {
                    this.reportButton.setVisibility(View.VISIBLE);
                }
            } else {
                this.reportButton.setVisibility(View.GONE);
            }
        }

        /* SET PHOTO */
        if (photoFile != null && !photoFile.equals("")) {
            this.photoCard.setVisibility(View.VISIBLE);
            ImageLoader.prepare(String.valueOf(Calendar.getInstance().getTimeInMillis()),
                            ImageLoader.with(context)
                                    .asBitmap()
                                    .load(Server.fileManUrl +"work/"+ photoFile),
                            R.drawable.takepoto, R.drawable.takepoto)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap dBit, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // On success the photo fills the view: it is stretched with FIT_XY,
                            // the padding is removed and any tint is cleared.
                            photoView.setImageBitmap(dBit);
                            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                            photoView.setPadding(0, 0, 0, 0);
                            photoView.setImageTintList(null);
                            // Returning false lets Glide continue and also deliver the bitmap to
                            // the target given to into().
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's normal handling of the
                            // target.
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoView);
        } else {
            this.photoCard.setVisibility(View.GONE);
        }


        /* BUTTON PURPOSE */
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full image from the same URL used for the thumbnail.
                new ImageViewPopup(context, activity, v, Server.fileManUrl +"work/"+ photoFile, null);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Unlike MessageDialog, this dialog tells the listener before it is dismissed;
                    // without a listener the button does nothing.
                    listener.onAction(true, "EDIT");
                    dismiss();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete always asks first through a two-button MessageDialog with Ya and Batal.
                // Only POSITIF proceeds, and NEGATIF just dismisses the confirmation.
                final MessageDialog be = new MessageDialog(context);
                be.setCancelable(true);
                be.message = "Data akan dihapus! Apakah Anda yakin?";
                be.title = "Konfirmasi";
                be.singleButton = false;
                be.negativeText = "Batal";
                be.positiveText = "Ya";
                be.listener = new MessageDialog.ButtonListener() {
                    @Override
                    public void onButton(String callback) {
                        /* Aksi positif */
                        if (callback.equals("POSITIF")) {
                            final String IDW_DATA = workData.idw;
                            final String ID_WORK = workData.id;
                            CommonUtils commonUtils = new CommonUtils(context);
                            // Without a network the request is not sent. A single-button notice
                            // with the sad icon is shown instead, and this dialog stays open.
                            if (commonUtils.isNetworkAvailable()) {
                                final LoadingDialog loadDialog = new LoadingDialog(context);
                                loadDialog.setCancelable(false);
                                loadDialog.message = "Mohon Tunggu...";

                                // The parameter map comes from Outlines.showForRequest with the
                                // loading dialog. It is then given USERNAME, AKSI and DELWP
                                // through MapUtil.putParams, followed by the item's IDW and ID.
                                HashMap<String, String> params = Outlines.showForRequest(loadDialog);
                                MapUtil.putParams(params, "USERNAME", "AKSI", "DELWP");
                                params.put("IDW", IDW_DATA);
                                params.put("ID", ID_WORK);
                                final String apiUrl = Server.workplanUrl;
                                // DeleteResponseHandler gets both this dialog and the loading
                                // dialog, so what happens to them after the reply is left to it.
                                new JsonHelper.CancellableRequestTask(apiUrl, params,
                                        new DeleteResponseHandler(WorkDetailDialog.this, loadDialog)).execute();
                            } else {
                                Bitmap gbr = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sad);
                                final MessageDialog md = new MessageDialog(context);
                                md.title = "Gagal Terhubung...";
                                md.singleButton = true;
                                md.icon = gbr;
                                md.neutralText = "Oke, Ulangi";
                                md.message = "Koneksi internet tidak ada! Coba periksa wifi dan data kamu.";
                                md.setOnCancelListener(new DismissOnCancelListener(md));
                                md.listener = new DismissChoiceCallback(md);
                                md.setCancelable(true);
                                md.show();
                            }
                        }
                    }
                };
                be.show();
            }
        });

        // Status is copied to a final local so the click handler can use the normalised value, in
        // which a null status is already an empty string.
        final String currentStatus = status;
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String tipe = "VREPORT";
                    // The action is REPORT only when the viewer owns the item and its status is W;
                    // every other case sends VREPORT. Example: an owner viewing a status O item,
                    // or any other viewer of a status F item, gets VREPORT.
                    if (workData.id.equals(session.getNik())) {
                        if (currentStatus.equals("W")) {
                            tipe = "REPORT";
                        }
                    }
                    listener.onAction(true, tipe);
                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Close also goes through the listener, so the host learns that the dialog
                    // ended; with no listener set, close does not dismiss.
                    listener.onAction(true, "CLOSE");
                    dismiss();
                }
            }
        });
    }

    public interface WorkActionListener {
        /**
         * result is true in every call made by this class, and callback is one of EDIT, REPORT,
         * VREPORT or CLOSE.
         */
        void onAction(Boolean result, String callback);
    }
}
