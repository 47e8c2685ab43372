/*
 * Splash screen that shows a background image, the app version and a zero progress value, then
 * starts the first data loads. With a network it sends three requests to the user URL: all users
 * (GETUSER), branches (GETCBG) and roles (GETROLE). Each request gets its own empty list, start
 * time and handler, and each handler also receives the fragment. Without a network it shows a
 * blocking dialog handled by CancelFinishListener and ExitDialogCallback.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.MessageDialog;
import app.dialog.SessionPrefs;
import androidx.core.content.ContextCompat;
import app.util.MapUtil;

public class SplashFragment extends Fragment {

    public Context context;
    public FragmentActivity activity;
    public ImageView splashImage;
    public TextView versionText;
    public TextView percentText;
    public SessionPrefs session;
    public AppDatabaseHelper helper;
    public ProgressBar progressBar;
    public int loadedCount;
    public int counterA;
    public int counterB;
    public double progress;
    public final int maxCount;
    public final double startProgress;
    public final double midProgress;
    public final double endProgress;
    public int attempt;
    public JsonHelper.CancellableRequestTask pendingTask;

    /**
     * maxCount is 3, the same as the number of requests started below, and the three progress
     * shares 50, 30 and 20 add up to 100.
     */
    public SplashFragment() {
        this.maxCount = 3;
        this.attempt = 0;
        this.progress = 0.0d;
        this.startProgress = 50.0d;
        this.midProgress = 30.0d;
        this.endProgress = 20.0d;
        this.counterA = 0;
        this.counterB = 0;
        this.loadedCount = 0;
        this.pendingTask = null;
    }

    /**
     * Static increment of loadedCount, for code that holds the fragment to bump the counter.
     */
    public static void incrementLoaded(SplashFragment fragment) {
        fragment.loadedCount++;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.act_splash, container, false);
        this.context = getContext();
        this.activity = getActivity();
        this.session = new SessionPrefs(this.context);
        this.helper = new AppDatabaseHelper(this.context);
        this.splashImage = (ImageView) root.findViewById(R.id.view);
        this.versionText = (TextView) root.findViewById(R.id.txtversi);
        this.progressBar = (ProgressBar) root.findViewById(R.id.pbUser);
        this.percentText = (TextView) root.findViewById(R.id.persentase);
        this.progressBar.setProgress(0);
        TextView percentageText = this.percentText;
        // progress is the double 0.0, so the label first reads "0.0%".
        percentageText.setText(String.valueOf(this.progress) + "%");
        ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) root.findViewById(R.id.shimmer_view_container);
        shimmerLayout.startShimmer();
        getArguments().getString("TGL");
        String pictureDir = CommonUtils.getPictureDirectory(this.activity);
        File splashFile = new File(pictureDir, "/splash.jpg");
        Bitmap splashBitmap;
        // A splash.jpg in the picture directory takes precedence; otherwise the bundled city
        // drawable is converted to a bitmap.
        if (splashFile.exists()) {
            splashBitmap = BitmapFactory.decodeFile(splashFile.getPath());
        } else {
            Context context = this.context;
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.city);
            splashBitmap = CommonUtils.drawableToBitmap(drawable);
        }
        this.splashImage.setImageBitmap(splashBitmap);
        this.splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // If the package entry is missing, the error is only logged and the version text stays as
        // the layout set it.
        try {
            PackageManager packageManager = this.activity.getPackageManager();
            String packageName = this.activity.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;
            this.versionText.setText("Versi : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CommonUtils utils = new CommonUtils(this.context);
        if (utils.isNetworkAvailable()) {
            // Each request takes its own start time from CommonUtils.getCurrentDate just before it
            // starts and passes it to its handler.
            long startTimeA = CommonUtils.getCurrentDate().getTime();
            ArrayList peopleList = new ArrayList();
            HashMap userParams = new HashMap();
            userParams.put("USERNAME", Server.GETUSNA());
            userParams.put("DIV", this.session.getDivision());
            userParams.put("CBG", this.session.getCbg());
            userParams.put("IDLEVEL", this.session.getIdLevel());
            userParams.put("ID", this.session.getNik());
            userParams.put("TIM", this.session.getTim());
            userParams.put("AKSI", "GETUSER");
            userParams.put("JENIS", "ALLUSER");
            // The same fixed TGL timestamp is sent with all three requests.
            userParams.put("TGL", "2000-01-01 00:00:00");
            String getUserUrl = Server.getUserUrl;
            // Only the user request is kept in pendingTask; the branch and role tasks are started
            // without keeping a reference to them.
            this.pendingTask = new JsonHelper.CancellableRequestTask(getUserUrl, userParams, new UploadResponseHandler(this, peopleList, startTimeA));
            this.pendingTask.execute(new Void[0]);
            long startTimeB = CommonUtils.getCurrentDate().getTime();
            ArrayList branchList = new ArrayList();
            HashMap branchParams = new HashMap();
            // The branch and role requests reuse getUserUrl and differ only in AKSI and their
            // extra keys.
            MapUtil.putParams(branchParams, "USERNAME", "AKSI", "GETCBG");
            branchParams.put("TGL", "2000-01-01 00:00:00");
            new JsonHelper.CancellableRequestTask(getUserUrl, branchParams, new SyncResponseHandler(this, branchList, startTimeB)).execute(new Void[0]);
            long startTimeC = CommonUtils.getCurrentDate().getTime();
            ArrayList menuList = new ArrayList();
            HashMap menuParams = new HashMap();
            MapUtil.putParams(menuParams, "USERNAME", "AKSI", "GETROLE");
            // ROLE comes straight from the AKSES preference, or an empty string when none is
            // stored.
            menuParams.put("ROLE", this.session.settings.getString("AKSES", ""));
            menuParams.put("ID", this.session.getNik());
            menuParams.put("TGL", "2000-01-01 00:00:00");
            new JsonHelper.CancellableRequestTask(getUserUrl, menuParams, new ItemSyncResponseHandler(this, menuList, startTimeC)).execute(new Void[0]);
        } else {
            Context context2 = this.context;
            Drawable sadDrawable = ContextCompat.getDrawable(context2, R.drawable.sad);
            Bitmap sadBitmap = CommonUtils.drawableToBitmap(sadDrawable);
            final MessageDialog messageDialog = new MessageDialog(this.context);
            messageDialog.icon = sadBitmap;
            messageDialog.title = "Gagal Terhubung...";
            messageDialog.singleButton = true;
            messageDialog.neutralText = "Tutup";
            messageDialog.message = "Koneksi internet tidak ada! Coba periksa wifi dan data kamu.";
            messageDialog.setOnCancelListener(new CancelFinishListener(this, messageDialog));
            messageDialog.listener = new ExitDialogCallback(this, messageDialog);
            // Back and outside taps cannot close the dialog, so its single Tutup button, handled
            // by ExitDialogCallback, is the way out.
            messageDialog.setCancelable(false);
            messageDialog.show();
        }
        return root;
    }
}
