/*
 * Shows one MeetingItem passed through newInstance. It fills the text views, a verified badge, an
 * optional copyable link, an image or document preview and an HTML description. It then picks the
 * action button from the time since the meeting started and the meeting type. Attendance is sent
 * by submitAttendance, either directly with the meeting code or with the "result" text that the
 * ActScanQR activity returns through resultLauncher. BitmapCallback keeps the loaded picture so
 * the full-size popup can show it.
 */
package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.ActivityResultLauncher;

import app.dialog.CommonUtils;
import app.dialog.ImageViewPopup;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.util.MapUtil;
import app.model.MeetingItem;
import app.net.HttpParams;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.image.ImageLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

import com.evrolor.octa.myborneo.ActScanQR;
import com.evrolor.octa.myborneo.ActWebview;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Meeting undangan page.
 */
public class MeetingDetailFragment extends Fragment {
    /**
     * Set in onCreateView; the click listeners and submitAttendance read them, so they stay null
     * until the view exists.
     */
    public Context context;
    public FragmentActivity activity;
    public TextView actionButton, nameView, placeView, dateView,
            typeView, attendanceView, linkView;
    public ImageView backButton, infoImage;
    public RelativeLayout backImageLayout;
    /**
     * Taken from the "MODEL" argument. When it is null the screen stays unfilled and only the back
     * button is wired.
     */
    public MeetingItem meeting;
    public WebView descView;
    public SessionPrefs session;
    /**
     * Passed to ImageViewPopup. The click listener reads the field when tapped, so a tap before
     * the image arrives passes whatever it holds then, null at first.
     */
    public Bitmap bitmap;
    public LinearLayout linkLayout;
    public final ActivityResultLauncher<Intent> resultLauncher;

    /**
     * registerForActivityResult must be called before the fragment is created, which is why the
     * launcher is set up in the constructor.
     */
    public MeetingDetailFragment() {
        StartActivityForResult contract = new StartActivityForResult();
        this.resultLauncher = registerForActivityResult(contract, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult userAction) {
                // Only an OK result with a non-null "result" extra submits attendance. An OK
                // result is assumed to carry data, and any other result is ignored.
                if (userAction.getResultCode() == Activity.RESULT_OK) {
                    String rawName = userAction.getData().getStringExtra("result");
                    if (rawName != null) {
                        submitAttendance(MeetingDetailFragment.this, rawName);
                    }
                }
            }
        });
    }

    /**
     * Static and driven by act's fields, so act.context and act.session must already be set by
     * onCreateView. code is either the meeting code or the scanned text, and the reply goes to
     * VerifyResponseHandler with the loading dialog.
     */
    public static void submitAttendance(MeetingDetailFragment act, String code) {
        LoadingDialog loading = new LoadingDialog(act.context);
        loading.message = "Mohon Tunggu...";
        HashMap params = HttpParams.prepare(loading, false);
        MapUtil.putParams(params, "USERNAME", "AKSI", "HADIR");
        params.put("ID", act.session.getNik());
        params.put("KODE", code);

        String url = Server.getMeetingUrl;
        new JsonHelper.CancellableRequestTask(url, params, new VerifyResponseHandler(act, loading)).execute();
    }

    /**
     * The item travels in the arguments bundle under "MODEL", which initializeView reads back and
     * which survives re-creation of the fragment.
     */
    public static MeetingDetailFragment newInstance(MeetingItem item) {
        MeetingDetailFragment fragment = new MeetingDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("MODEL", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_undangan, container, false);
        this.context = getContext();
        this.activity = getActivity();
        session = new SessionPrefs(context);

        initializeView(rootView);

        return rootView;
    }

    private void initializeView(final View rootView) {
        backImageLayout = rootView.findViewById(R.id.backImage);
        backButton = rootView.findViewById(R.id.backMeet);
        infoImage = rootView.findViewById(R.id.imgInfo);
        TextView txtJudul = rootView.findViewById(R.id.txtJudul);
        nameView = rootView.findViewById(R.id.txtNamaMeet);
        dateView = rootView.findViewById(R.id.txtTglMeet);
        placeView = rootView.findViewById(R.id.txtTempatMeet);
        actionButton = rootView.findViewById(R.id.btnTutup);
        typeView = rootView.findViewById(R.id.txtTipe);
        attendanceView = rootView.findViewById(R.id.txtHadir);
        linkView = rootView.findViewById(R.id.txtLink);
        linkLayout = rootView.findViewById(R.id.lyLink);

        descView = rootView.findViewById(R.id.deskMeet);

        // getArguments() must be non-null, so the fragment has to be built through newInstance.
        if ((meeting = (MeetingItem) getArguments().getSerializable("MODEL")) != null) {
            // sdf parses the stored meeting date and is reused below for the time window; df only
            // formats the date for display.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat df = new SimpleDateFormat("EEEE, dd MMM yyyy HH:mm:ss");
            nameView.setText(meeting.name);
            String adate = CommonUtils.reformatDate(meeting.date, sdf, df);
            dateView.setText(adate);
            placeView.setText(meeting.place);
            typeView.setText(meeting.type);
            // attendance and type are upper-cased before comparing, so "on" and "ON" both count as
            // verified.
            if (meeting.attendance.toUpperCase().equals("ON")) {
                attendanceView.setText("Verified");
                attendanceView.setBackgroundResource(R.drawable.green_rounde);
            } else {
                attendanceView.setText("Unverified");
                attendanceView.setBackgroundResource(R.drawable.red_rounde);
            }
            if (meeting.type.toUpperCase().equals("ONLINE")) {
                linkLayout.setVisibility(View.VISIBLE);
                linkView.setText(meeting.link);
                linkView.setOnClickListener(v -> {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The toast text doubles as the clip label; the copied content is meeting.link
                    // itself.
                    ClipData txtdata = ClipData.newPlainText("Link Berhasil Dicopy", meeting.link);
                    clipboard.setPrimaryClip(txtdata);
                    Toast.makeText(context, "Link Berhasil Dicopy", Toast.LENGTH_LONG).show();
                });
            } else {
                linkLayout.setVisibility(View.GONE);
            }

            // An action of "GAMBAR" loads the attachment as an image from the file server's meet
            // folder. Any other action shows a document icon that opens the same URL in ActWebview
            // as a PDF.
            if (meeting.action.equals("GAMBAR")) {
                String imageUrl = Server.fileManUrl + "meet/" + meeting.attachment;
                if (!imageUrl.equals("")) {
                    backImageLayout.setVisibility(View.VISIBLE);
                    long imageTimeStamp = Calendar.getInstance().getTimeInMillis();
                    String stramp = String.valueOf(imageTimeStamp);
                    // The same drawable serves as placeholder and error image, and BitmapCallback
                    // receives the loaded bitmap for the popup.
                    ImageLoader.with(context).asBitmap().load(imageUrl).placeholder(R.drawable.backload).error(R.drawable.backload).listener(new BitmapCallback(MeetingDetailFragment.this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(infoImage);

                    infoImage.setOnClickListener(v -> new ImageViewPopup(context, activity, v, imageUrl, bitmap));

                } else {
                    backImageLayout.setVisibility(View.GONE);
                }
            } else {
                backImageLayout.setVisibility(View.VISIBLE);
                infoImage.setImageResource(R.drawable.document);
                infoImage.setOnClickListener(v -> {
                    Intent y = new Intent(context, ActWebview.class);
                    y.putExtra("aksi", "PDF");
                    y.putExtra("judul", meeting.name);
                    y.putExtra("url", Server.fileManUrl + "meet/" + meeting.attachment);
                    startActivity(y);
                });
            }
            descView.loadData(meeting.desc, "text/html", "utf-8");

            Date aDate = CommonUtils.parseDate(sdf, meeting.date);
            Date currentDate = CommonUtils.getCurrentDate();
            // Milliseconds since the meeting start, and 86400000 is 24 hours. A meeting that began
            // 2 hours ago gives 7200000, which is inside the window. A future meeting gives a
            // negative value and one over a day old exceeds the limit, so both fall to "Tutup".
            float timeDiff = currentDate.getTime() - aDate.getTime();
            if (timeDiff > 0 && timeDiff < 86400000) {
                // Inside the window, an online meeting submits meeting.code directly, while an
                // offline one not yet attended opens the QR scanner through resultLauncher.
                if (meeting.type.toUpperCase().equals("ONLINE")) {
                    actionButton.setText("Join Sekarang");
                    actionButton.setOnClickListener(v -> submitAttendance(MeetingDetailFragment.this, meeting.code));
                } else if (meeting.attendance.equals("OFF")) {
                    actionButton.setText("Absen");
                    actionButton.setOnClickListener(v -> {
                        Intent intent = new Intent(context, ActScanQR.class);
                        resultLauncher.launch(intent);
                    });
                } else {
                    actionButton.setText("Tutup");
                    actionButton.setOnClickListener(v -> activity.finish());
                }
            } else {
                actionButton.setText("Tutup");
                actionButton.setOnClickListener(v -> activity.finish());
            }

        }

        // Wired even when no meeting was passed.
        backButton.setOnClickListener(v -> activity.finish());


    }



    /**
     * Glide listener of the info image: posts the loaded bitmap to infoImage after 100 ms and keeps
     * it in bitmap for the popup.
     */
    public static final class BitmapCallback implements RequestListener<Bitmap> {
        /**
         * Reached by BitmapDisplayRunnable through this callback.
         */
        public final MeetingDetailFragment owner;

        public BitmapCallback(MeetingDetailFragment owner) {
            this.owner = owner;
        }

        @Override
        public boolean onResourceReady(Bitmap res, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
            // The runnable is queued on the calling thread's looper 100 ms later. Returning false
            // lets Glide still place the image into infoImage as usual.
            new Handler().postDelayed(new BitmapDisplayRunnable(this, res), 100);
            return false;
        }

        @Override
        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
            // Returning false leaves the failure to Glide, which then shows the error drawable.
            return false;
        }
    
    }
}
