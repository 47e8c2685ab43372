/*
 * Builds and runs the home screen: it binds the views, fills name and position from the stored
 * session, and asks for a profile photo when none is stored. A posted runnable and every
 * swipe-to-refresh start the same six loads (profile, branches, news, slider, meeting, KPI). Each
 * network load sends a parameter map through a request task to a callback built with this
 * fragment. Location comes from the fused provider, is reverse-geocoded into the location card,
 * and a mock fix triggers showBanDialog, as does a banned result from the attendance screen. The
 * button listeners and response callbacks all receive this fragment and reach its public fields.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrolor.octa.myborneo.ActAbsen;
import com.evrolor.octa.myborneo.MainActivity;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.smarteist.autoimageslider.SliderView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.MapUtil;
import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.ImageViewPopup;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.SessionPrefs;
import app.image.ImageLoader;
import app.model.BranchRecord;
import app.model.EvaluatorSummary;
import app.model.KpiData;
import app.model.MeetingItem;
import app.ui2.CabangAdapter;
import app.ui2.NewsAdapter;
import app.ui2.PkpiAdapter;
import app.ui2.SliderAdapter;
import app.net.HttpParams;
import app.image.ImageLoader;

/**
 * Fields are public and the loaders are static methods that take the fragment as an argument. This
 * lets the listener and callback objects constructed with this fragment reach the views, lists and
 * session from outside the instance.
 */
public class HomeFragment extends androidx.fragment.app.Fragment {

/**
 * Set at the start of onCreateView and stays null before then, so every method that touches
 * activity or context must run after the view is created.
 */
public androidx.fragment.app.FragmentActivity activity;
public Context context;

public LinearLayout toolbarLayout;
public NestedScrollView scrollView;
public ImageView profileImage;
public TextView nameText;
public TextView positionText;
public TextView locationText;
public TextView titleText;
public TextView dateText;
public RecyclerView branchRecycler;
public RecyclerView menuRecycler;
public RelativeLayout meetingLayout;
/**
 * Replaced in loadMenu by whatever the local repository returns.
 */
public ArrayList<BranchRecord> listItems;
/**
 * Raw list, replaced with a new empty list on every loadNews and handed to NewsAdapter.
 */
public ArrayList menuItems;
public CardView meetingCard;
public CardView infoCard;
public LinearLayout kpiLayout;
public CardView locationCard;
public CardView kpiCard;
/**
 * Both KPI lists are replaced with new empty lists at the start of each loadKpi.
 */
public ArrayList<EvaluatorSummary> kpiList;
public ArrayList<KpiData> punishmentList;
public RecyclerView kpiRecycler;
public SliderAdapter sliderAdapter;

public static final int defaultCode = 0;

/**
 * Strings taken from the latest fix while tracking is on, and null until the first fix arrives;
 * the location card checks both before it builds its map query.
 */
public String latitude;
public String longitude;
public com.google.android.gms.location.FusedLocationProviderClient locationClient;
public com.google.android.gms.location.LocationCallback locationCallback;
public ByteArrayOutputStream byteStream;
public SliderView imageSlider;
/**
 * Set true only by startLocationUpdates once the fine-location permission is granted. The location
 * callback drops every fix while this is false.
 */
public boolean trackingLocation;
public SwipeRefreshLayout swipeRefreshLayout;
public AppDatabaseHelper repository;
public NewsAdapter menuAdapter;
public MyBase app;
public SessionPrefs session;
public ImageView helpIcon;
public RelativeLayout idCardButton;
public RelativeLayout absenButton;
public RelativeLayout kpiButton;
public RelativeLayout slipButton;
public RelativeLayout leaveButton;
public RelativeLayout tibButton;
public RelativeLayout kibButton;
public RelativeLayout otherButton;
public ImageView homePicture;
/**
 * Built as the file-server URL plus "user/" plus the stored photo name; both refreshProfile and
 * the photo popup load from it.
 */
public String userPhotoUrl;
/**
 * Counts the pictures written in the current download round. It is reset before the two tasks
 * start, and it is atomic so the count stays right whichever background thread each task's save
 * runs on.
 */
private final AtomicInteger savedPictures = new AtomicInteger();

/**
 * Registered as a field initializer because activity-result launchers must be registered before
 * the fragment is created. openAbsenScreen launches it. Only RESULT_OK is handled: with data it
 * reads the extras, and without data it shows a toast.
 */
public final androidx.activity.result.ActivityResultLauncher absenLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback() {
    @Override
    public final void onActivityResult(Object obj) {
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
        int code = result.getResultCode();
        Intent data;
        if (code == Activity.RESULT_OK) {
            data = result.getData();
            if (data != null) {
                String id = data.getStringExtra("ID");
                String timestam = data.getStringExtra("TIMEZONE");
                // Missing coordinate extras default to 0, so the message would then show
                // "0.0,0.0".
                double lati = data.getDoubleExtra("LAT", 0);
                double longi = data.getDoubleExtra("LON", 0);
                boolean banded = data.getBooleanExtra("BAN", false);

                // Only a true BAN extra sends the report, with the returned ID as the account and
                // TIMEZONE as the time shown in the text.
                if (banded) {
                    showBanDialog(HomeFragment.this, id, "Akun " + id
                            + " Atas Nama " + session.getNama()
                            + " Telah Di Non Aktifkan Oleh System! Pada " + timestam
                            + " Saat Melakukan Presensi. System Mendeteksi Lokasi Tiruan Atau Fake GPS dan Mode Mock Location Telah Di Aktifkan Pada Perangkat Yang Digunakan. Koordinate Lokasi Tiruan " + String.valueOf(lati) + "," + String.valueOf(longi));
                }
            } else {
                Toast.makeText(context, "Result is Null", Toast.LENGTH_SHORT).show();
            }
        }
    }
});

/**
 * A successful result reloads only the news row, not the other home sections.
 */
public final androidx.activity.result.ActivityResultLauncher refreshLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback() {
    @Override
    public final void onActivityResult(Object obj) {
        if (((androidx.activity.result.ActivityResult) obj).getResultCode() == Activity.RESULT_OK) {
            loadNews(HomeFragment.this);
        }
    }
});

public MeetingItem meetingItem = null;
public String selectedId = "";
public final androidx.activity.result.ActivityResultLauncher resultLauncher = (androidx.activity.result.ActivityResultLauncher) registerForActivityResult(new com.canhub.cropper.CropImageContract(), result -> {
    // A successful crop is sent as the new profile photo (EDITFOTO through PhotoUploadTask).
    if (result.isSuccessful()) {
        // The cropped file is re-encoded as JPEG at quality 100, then Base64 DEFAULT, which wraps
        // lines every 76 characters, before it is sent.
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(result.getUriFilePath(context, false));
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, buffer);
        // The non-cancelable loading dialog and the decoded bitmap are passed to the upload task
        // together with the encoded image.
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCancelable(false);
        dialog.message = "Mohon Tunggu...";
        dialog.show();
        new PhotoUploadTask(this, android.util.Base64.encodeToString(buffer.toByteArray(), android.util.Base64.DEFAULT), dialog, bitmap).execute();
    }
});

@Override
public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewgroup, Bundle bundle) {
    // context, activity, app, session and repository are set before any view work, because the
    // dialogs, loaders and listeners below all read them.
    View fragmentView = layoutInflater.inflate(com.evrolor.octa.myborneo.R.layout.fragment_home, viewgroup, false);
    context = getContext();
    activity = getActivity();
    // Casts the application object, so the app must run with MyBase as its Application class or
    // this throws ClassCastException.
    app = ((MyBase) getActivity().getApplicationContext());
    session = new SessionPrefs(context);
    repository = new AppDatabaseHelper(context);

    locationText = (TextView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.locatme);
    scrollView = (NestedScrollView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.scrol);
    swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.swipel);
    toolbarLayout = (LinearLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.rlbar);
    kpiLayout = (LinearLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.lypKpi);
    kpiRecycler = (RecyclerView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.recycKPI);
    locationCard = (CardView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.elocation);
    infoCard = (CardView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.infoMe);
    ImageView logoView = (ImageView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.iconLogo);
    helpIcon = (ImageView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.bantuanHome);
    profileImage = (ImageView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.fotoUser);
    nameText = (TextView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.txtNama);
    positionText = (TextView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.txtJabatan);
    branchRecycler = (RecyclerView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.recycCbg);
    menuRecycler = (RecyclerView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.recyclerMenu1);
    meetingLayout = (RelativeLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.lyMeeting);
    titleText = (TextView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.txtJudul);
    dateText = (TextView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.txtTanggal);
    meetingCard = (CardView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.cardMeeting);
    kpiCard = (CardView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.cardLkpi);
    homePicture = (ImageView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.picHome);
    imageSlider = (SliderView) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.imageSlider);
    idCardButton = (RelativeLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.btnIDCard);
    absenButton = (RelativeLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.btnAbsen);
    kpiButton = (RelativeLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.btnKPI);
    slipButton = (RelativeLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.btnSlip);
    leaveButton = (RelativeLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.btnCuti);
    tibButton = (RelativeLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.btnTIB);
    kibButton = (RelativeLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.btnKIB);
    otherButton = (RelativeLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.btnOther);

    CoordinatorLayout snackLayout = (CoordinatorLayout) fragmentView.findViewById(com.evrolor.octa.myborneo.R.id.idSnack);

    // A TextView only scrolls a marquee while it is selected, which lets a long geocoded address
    // move across the card.
    locationText.setSelected(true);
    nameText.setText(session.getNama());
    // Shows the stored JABATAN value and the branch name. With no JABATAN stored the text starts
    // with " - ".
    positionText.setText(session.settings.getString("JABATAN", "") + " - " + session.getNamaCabang());
    MainActivity.busy = false;
    // Built once here, so a photo name changed later in this view's life is not picked up until
    // the view is recreated.
    userPhotoUrl = Server.getFileManUrl() + "user/" + session.getFoto();

    // An empty stored photo name opens a dialog that cannot be dismissed by a back press or an
    // outside tap. Its cancel listener and button handler are separate classes built with this
    // fragment and the dialog.
    if (session.getFoto().equals("")) {
        Bitmap bt = CommonUtils.drawableToBitmap(androidx.core.content.ContextCompat.getDrawable(context, com.evrolor.octa.myborneo.R.drawable.sad));
        final MessageDialog popup = new MessageDialog(context);
        popup.icon = bt;
        popup.title = "Update Profil";
        popup.singleButton = false;
        popup.negativeText = "Tutup";
        popup.positiveText = "Update";
        popup.setCancelable(false);
        popup.message = "Foto Profil Masih Kosong! Update Foto Profil Untuk Melanjutkan Ke Aplikasi My Evrolor. Update Sekarang?";
        popup.setOnCancelListener(new FinishOnCancelListener(this, popup));
        popup.listener = new PositiveConfirmHandler(this, popup);
        popup.setCancelable(false);
        popup.show();
    }

    // A tap opens a popup showing the photo at userPhotoUrl.
    profileImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new ImageViewPopup(context, activity, view, userPhotoUrl, null);
        }
    });

    String directory;
    // Downloads the splash and home pictures only when the stored VERSIBG is below the server's
    // VERSIBGSV. Both default to 0, so nothing downloads until VERSIBGSV is stored above VERSIBG.
    // Once both pictures are saved, VERSIBGSV is copied into VERSIBG, which stops the next download.
    if (session.settings.getInt("VERSIBG", 0) < session.settings.getInt("VERSIBGSV", 0)) {
        // The counter is reset first so that saves left over from an earlier round cannot count
        // toward the two needed here.
        savedPictures.set(0);
        directory = Server.getFileManUrl() + "splash/splash.jpg";
        ImageDownloadTask backgroundTask = new ImageDownloadTask();
        // Each task gets a two-element argument: the URL to fetch and the file name to store it
        // under.
        backgroundTask.execute(new String[]{directory, "splash.jpg"});
        String directory2 = Server.getFileManUrl() + "splash/pichome.jpg";
        ImageDownloadTask backgroundTask2 = new ImageDownloadTask();
        backgroundTask2.execute(new String[]{directory2, "pichome.jpg"});
    }
    // The download tasks run in the background, so this reads whatever pichome.jpg is on disk now.
    // A picture fetched in this round is not reread here. With no file, the bundled city drawable
    // is used.
    directory = CommonUtils.getPictureDirectory(activity);
    File imagePath2 = new File(directory, "/" + "pichome.jpg");
    Bitmap btp;
    if (imagePath2.exists()) {
        btp = BitmapFactory.decodeFile(imagePath2.getPath());
    } else {
        btp = CommonUtils.drawableToBitmap(androidx.core.content.ContextCompat.getDrawable(context, com.evrolor.octa.myborneo.R.drawable.city));
    }
    homePicture.setImageBitmap(btp);
    homePicture.setScaleType(ImageView.ScaleType.FIT_XY);

    swipeRefreshLayout.setColorSchemeResources(com.evrolor.octa.myborneo.R.color.colorPrimary, com.evrolor.octa.myborneo.R.color.colorPrimary);
    // A pull repeats exactly the six loads that the posted runnable below starts on first display.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            swipeRefreshLayout.setRefreshing(true);
            refreshProfile(HomeFragment.this);
            loadMenu(HomeFragment.this);
            loadNews(HomeFragment.this);
            SliderLoadTask slider = new SliderLoadTask(HomeFragment.this);
            slider.execute(new Void[0]);
            loadMeeting(HomeFragment.this);
            loadKpi(HomeFragment.this);
        }
    });

    // Posting defers the first load until after the current message, once the layout is attached;
    // setRefreshing(true) on a SwipeRefreshLayout that has not been laid out does not show the
    // spinner.
    swipeRefreshLayout.post(new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(true); // Show the spinner
            refreshProfile(HomeFragment.this);
            loadMenu(HomeFragment.this);
            loadNews(HomeFragment.this);
            SliderLoadTask slider = new SliderLoadTask(HomeFragment.this);
            slider.execute(new Void[0]);
            loadMeeting(HomeFragment.this);
            loadKpi(HomeFragment.this);
        }
    });

    locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(activity);
    // Assigned before startLocationUpdates below, because that call passes this callback to
    // requestLocationUpdates.
    locationCallback = new com.google.android.gms.location.LocationCallback() {
        @Override
        public final void onLocationResult(LocationResult location) {
            if (trackingLocation == true) {
                // A result can batch several fixes; getLastLocation is the newest of them.
                Location l = location.getLastLocation();
                latitude = String.valueOf(l.getLatitude());
                longitude = String.valueOf(l.getLongitude());
                // Every mock fix sends its own report with the stored NIK and the current time.
                // Updates keep running, so this can repeat for each fix until a geocode succeeds
                // and removes them.
                if (l.isFromMockProvider()) {
                    String s = session.getNik();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String formattedDate = CommonUtils.currentTimestamp(sdf);
                    double lati = l.getLatitude();
                    double longi = l.getLongitude();
                    showBanDialog(HomeFragment.this, s, "Akun " + s
                            + " Atas Nama " + session.getNama()
                            + " Telah Di Non Aktifkan Oleh System! Pada " + formattedDate
                            + " Saat Melakukan Presensi. System Mendeteksi Lokasi Tiruan Atau Fake GPS dan Mode Mock Location Telah Di Aktifkan Pada Perangkat Yang Digunakan. Koordinate Lokasi Tiruan " + String.valueOf(lati) + "," + String.valueOf(longi));
                }
                if (latitude != null && longitude != null) {
                    // Copies the coordinates into the application object, latitude into label and
                    // longitude into userKey, so they outlive this fragment.
                    app.label = latitude;
                    app.userKey = longitude;
                    Double lat = Double.parseDouble(latitude);
                    Double lon = Double.parseDouble(longitude);
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> addresses;
                    try {
                        // getFromLocation is synchronous and is asked for at most one address.
                        addresses = geocoder.getFromLocation(lat, lon, 1);
                        if (addresses != null && addresses.size() > 0) {
                            Address address = addresses.get(0);

                            StringBuilder strReturnedAddress = new StringBuilder();
                            // Joins four parts with ", ", such as "Main St 1, Country, CC,
                            // Region". A part the geocoder lacks is appended as "null".
                            strReturnedAddress.append(address.getAddressLine(0)).append(", ");
                            strReturnedAddress.append(address.getCountryName()).append(", ");
                            strReturnedAddress.append(address.getCountryCode()).append(", ");
                            strReturnedAddress.append(address.getAdminArea());

                            locationText.setText(strReturnedAddress.toString());
                            // Updates stop after the first fix that geocodes to an address. An
                            // empty result or an IOException leaves them running, so a later fix
                            // tries again.
                            if (locationClient != null) {
                                locationClient.removeLocationUpdates(locationCallback);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };
    startLocationUpdates();

    // The host activity must be MainActivity, since context is cast to it on every scroll.
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (scrollView != null) {
                // At a scroll of 150 px or more the toolbar turns white and
                // MainActivity.tabsInitialized becomes false; below 150 the toolbar is transparent
                // and the flag is true. The status-bar call is the same in both branches.
                if (scrollView.getScrollY() >= 150) {
                    CommonUtils.applyLightTransparentStatusBar(activity);
                    ((MainActivity) context).tabsInitialized = false;
                    toolbarLayout.setBackgroundColor(getActivity().getResources().getColor(com.evrolor.octa.myborneo.R.color.putih));
                } else {
                    CommonUtils.applyLightTransparentStatusBar(activity);
                    ((MainActivity) context).tabsInitialized = true;
                    toolbarLayout.setBackgroundColor(getActivity().getResources().getColor(com.evrolor.octa.myborneo.R.color.transparent));
                }
                // Elevation is set on every scroll event regardless of position.
                toolbarLayout.setElevation(10);
            }
        }
    });

    locationCard.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Location updates are stopped before the map opens, so the coordinates stay fixed
            // from here until startLocationUpdates runs again.
            if (locationClient != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
            if (latitude != null && longitude != null) {
                // Builds a geo URI with the user's name as a label, such as
                // "geo:0,0?q=-1.2,116.8(Name)".
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + session.getNama() + ")"));
                if (i.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(i);
                } else {
                    Toast.makeText(context, "Google Maps Belum Terinstal. Install Terlebih dahulu.", Toast.LENGTH_LONG).show();
                }
                // The transition is applied whether or not a map app was found.
                activity.overridePendingTransition(com.evrolor.octa.myborneo.R.anim.up_from_bottom, com.evrolor.octa.myborneo.R.anim.fade_out);
            } else {
                Toast.makeText(context, "Lokasi Invalid, Harap Aktifkan GPS.", Toast.LENGTH_LONG).show();
            }
        }
    });

    // Each button gets its own listener object built with this fragment; the actions they take
    // live in those classes.
    helpIcon.setOnClickListener(new HelpClickListener2(this));

    idCardButton.setOnClickListener(new OpenMyIdClickListener(this));

    infoCard.setOnClickListener(new OpenMyIdListener(this));

    absenButton.setOnClickListener(new BiometricClickListener(this));

    kpiButton.setOnClickListener(new KpiListClickListener(this));

    slipButton.setOnClickListener(new SlipOpenListener(this));

    leaveButton.setOnClickListener(new OpenDialogClickListener(this));

    tibButton.setOnClickListener(new OpenTibClickListener(this));

    kibButton.setOnClickListener(new LeaveListClickListener(this));

    otherButton.setOnClickListener(new AccessCheckClickListener(this));

    kpiCard.setOnClickListener(new HelpTabClickListener(this));

    // Subscribe to the division, "ALL" and branch topics
    String division = session.getDivision();
    // FCM topic names must match [a-zA-Z0-9-_.~%]+, so an empty division or branch, or one with
    // spaces, makes subscribeToTopic throw IllegalArgumentException.
    FirebaseMessaging.getInstance().subscribeToTopic(division);
    FirebaseMessaging.getInstance().subscribeToTopic("ALL");
    String cbg = session.getCbg();
    FirebaseMessaging.getInstance().subscribeToTopic(cbg);

    return fragmentView;
}

@Override
public final void onPause() {
    super.onPause();
    // Stops location updates whenever the fragment pauses. onResume does not request them again,
    // so they start only when onCreateView runs once more.
    if (locationClient != null) {
        locationClient.removeLocationUpdates(locationCallback);
    }
}

public static void refreshProfile(HomeFragment fragment) {
    // An active VPN shows the blocking dialog and skips both the photo load and the signature
    // download.
    if (CommonUtils.isVpnActive()) {
        fragment.showVpnDialog("VPN Is Detected", "Virtual Private Network (VPN) Is Detected! Can't Access This App. Please Contact Support");
    } else {
        // The current time in milliseconds is passed as the first argument, so it differs on every
        // call. The user drawable serves as both placeholder and error image, and Glide caches
        // both the source and the result on disk.
        ImageLoader.prepare(String.valueOf(Calendar.getInstance().getTimeInMillis()),
                ImageLoader.with(fragment.context).asBitmap().load(fragment.userPhotoUrl),
                com.evrolor.octa.myborneo.R.drawable.user, com.evrolor.octa.myborneo.R.drawable.user)
                .listener(new BitmapLoadCallback(fragment))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(fragment.profileImage);

        // With a signature name stored, the file is downloaded only when it is not already in the
        // picture directory, so a file saved on an earlier run is never replaced here.
        if (!fragment.session.getTtd().equals("")) {
            String directory = CommonUtils.getPictureDirectory(fragment.activity);
            File fotoUsr = new File(directory, "/" + fragment.session.getTtd());
            if (!fotoUsr.exists()) {
                ImageView imagePreview = new ImageView(fragment.context);
                String picPath = Server.getFileManUrl() + "signature/" + fragment.session.getTtd();
                com.bumptech.glide.RequestBuilder<Bitmap> bitmapRequest = com.bumptech.glide.Glide.with(fragment.context).asBitmap().load(picPath);
                // The Glide request goes into a target that receives the bitmap and the
                // destination file.
                bitmapRequest.into(new BitmapFileSaveTarget(fotoUsr));
            }
        }
    }
}

/**
 * A negative button text is required because device credentials are not allowed as a fallback;
 * build() throws without it.
 */
public static BiometricPrompt.PromptInfo buildPromptInfo(HomeFragment fragment) {
    BiometricPrompt.PromptInfo.Builder promptBuilder = new BiometricPrompt.PromptInfo.Builder();
    promptBuilder.setTitle("Validasi");
    promptBuilder.setSubtitle("FingerPrint Authentication");
    promptBuilder.setDescription("Scan sidik jari Anda untuk membuka presensi");
    promptBuilder.setNegativeButtonText("Cancel");
    return promptBuilder.build();
}

/**
 * The dialog cannot be dismissed by a back press or an outside tap, and both the cancel listener
 * and the single neutral button dismiss it and finish the host activity, closing the app screen.
 */
public final void showVpnDialog(String title, String message) {
    Bitmap bt = CommonUtils.drawableToBitmap(androidx.core.content.ContextCompat.getDrawable(context, com.evrolor.octa.myborneo.R.drawable.sad));
    final MessageDialog dialog = new MessageDialog(context);
    dialog.icon = bt;
    dialog.title = "VPN Is Detected";
    dialog.singleButton = true;
    dialog.neutralText = "Tutup";
    dialog.message = "Virtual Private Network (VPN) Is Detected! Can't Access This App. Please Contact Support";
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            dialog.dismiss();
            activity.finish();
        }
    });
    dialog.listener = new MessageDialog.ButtonListener() {
        @Override
        public void onButton(String action) {
            action.equals("NETRAL");
            dialog.dismiss();
            activity.finish();
        }
    };
    dialog.setCancelable(false);
    dialog.show();
}

/**
 * Sends DARI as "MAIN" with empty KODEQR and JENIS. The result goes back through absenLauncher,
 * which handles a banned result.
 */
public final void openAbsenScreen() {
    Intent intent = new Intent(context, ActAbsen.class);
    intent.putExtra("DARI", "MAIN");
    intent.putExtra("KODEQR", "");
    intent.putExtra("JENIS", "");
    absenLauncher.launch(intent);
}

public final void startLocationUpdates() {
    // Without the fine-location permission it only asks for it, using request code 1, and returns.
    // trackingLocation then stays false and no updates are requested.
    if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        androidx.core.app.ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);
    } else {
        trackingLocation = true;
        // Asks for fixes every 1000 ms, accepts them as often as every 500 ms, and lets the
        // provider batch them for at most 500 ms.
        LocationRequest.Builder requestBuilder = new LocationRequest.Builder(100, 1000L);
        requestBuilder.setWaitForAccurateLocation(false);
        requestBuilder.setMinUpdateIntervalMillis(500L);
        requestBuilder.setMaxUpdateDelayMillis(500L);
        locationClient.requestLocationUpdates(requestBuilder.build(), locationCallback, null);
    }
}

public static void loadMenu(HomeFragment fragment) {
    fragment.listItems = new ArrayList<BranchRecord>();
    // The new empty list is replaced at once by the repository result.
    fragment.listItems = fragment.repository.getBranches();

    // An empty branch list leaves the recycler as it was, keeping any adapter from an earlier
    // load.
    if (fragment.listItems.size() > 0) {
        fragment.branchRecycler.setLayoutManager(new LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false));
        CabangAdapter itemAdapter = new CabangAdapter(fragment.context, fragment.listItems);
        itemAdapter.listener = new MapsNavigationListener(fragment);
        fragment.branchRecycler.setAdapter(itemAdapter);
    }
}

public static void loadNews(HomeFragment fragment) {
    // An empty adapter is attached before the request is sent, so the news row is cleared while
    // the request runs and then filled by the response handler.
    fragment.menuItems = new ArrayList();
    fragment.menuRecycler.setLayoutManager(new LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false));
    fragment.menuAdapter = new NewsAdapter(fragment.activity, fragment.context, fragment.menuItems);
    fragment.menuAdapter.listener = new EditHapusActionListener(fragment);
    fragment.menuRecycler.setAdapter(fragment.menuAdapter);
    fragment.menuAdapter.notifyDataSetChanged();
    new ArrayList();

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("USERNAME", Server.GETUSNA());
    params.put("AKSI", "NEWS");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String formattedDate = CommonUtils.currentTimestamp(sdf);
    // TANGGAL is today's date formatted as yyyy-MM-dd.
    params.put("TANGGAL", formattedDate);
    String url = Server.beritaUrl;
    NewsListResponseHandler listener = new NewsListResponseHandler(fragment);
    new JsonHelper.CancellableRequestTask(url, params, listener).execute(new Void[0]);
}

public static void loadMeeting(HomeFragment fragment) {
    HashMap<String, String> params = new HashMap<String, String>();
    MapUtil.putParams(params, "USERNAME", "AKSI", "GETMEET");
    params.put("JENIS", "INFO");
    // The meeting request is keyed by the stored NIK, with JENIS set to INFO.
    params.put("ID", fragment.session.getNik());
    String url = Server.getMeetingUrl;
    MeetingListCallback2 listener = new MeetingListCallback2(fragment);
    new JsonHelper.CancellableRequestTask(url, params, listener).execute(new Void[0]);
}

public static void loadKpi(HomeFragment fragment) {
    fragment.kpiList = new ArrayList<EvaluatorSummary>();
    fragment.punishmentList = new ArrayList<KpiData>();
    fragment.kpiRecycler.setLayoutManager(new LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false));
    // The adapter is bound to the new empty kpiList and handed to the response callback along with
    // the fragment.
    PkpiAdapter itemKPI = new PkpiAdapter(fragment.activity, fragment.context, fragment.kpiList);
    itemKPI.listener = new KpiItemClickListener(fragment);
    fragment.kpiRecycler.setAdapter(itemKPI);

    HashMap<String, String> arrayList = new HashMap<String, String>();
    MapUtil.putParams(arrayList, "USERNAME", "AKSI", "GETPUNISHMENTKPI");

    EvaluationListCallback listener = new EvaluationListCallback(fragment, itemKPI);
    new JsonHelper.CancellableRequestTask(Server.getKpiUrl, arrayList, listener).execute(new Void[0]);
}

/**
 * Sends the account ID and the description text to the user endpoint with AKSI set to GETBANED.
 * The loading dialog and the same description go to the response callback.
 */
public static void showBanDialog(HomeFragment fragment, String id, String desc) {
    LoadingDialog loading = new LoadingDialog(fragment.context);
    loading.message = "Mohon Tunggu...";
    HashMap<String, String> arrayList = HttpParams.prepare(loading, false);
    MapUtil.putParams(arrayList, "USERNAME", "AKSI", "GETBANED");
    arrayList.put("ID", id);
    arrayList.put("DESC", desc);
    BannedAccountCallback resp = new BannedAccountCallback(fragment, loading, desc);
    new JsonHelper.CancellableRequestTask(Server.getUserUrl, arrayList, resp).execute(new Void[0]);
}

@Override
public final void onResume() {
    super.onResume();
}

@Override
public final void onSaveInstanceState(Bundle outState) {
    // Stores the tracking flag under "tracking_location".
    outState.putBoolean("tracking_location", trackingLocation);
}

// Downloads an image and stores it under the given file name in the picture directory
public final class ImageDownloadTask extends AsyncTask<String, Integer, Bitmap> {

    @Override
    protected Bitmap doInBackground(String... Url) {
        Bitmap finalBitmap = null;
        try {
            Bitmap bitmap = null;
            // A malformed address throws here and is caught by the outermost handler, which
            // returns null.
            URL url = new URL(Url[0]);
            HttpURLConnection con = null;
            InputStream input = null;
            try {
                con = (HttpURLConnection) url.openConnection();
                con.connect();

                input = con.getInputStream();

                BufferedInputStream bufferedInputStream = new BufferedInputStream(input);

                // decodeStream returns null for data it cannot decode. compress below then throws,
                // the error is logged, and the counter is not incremented.
                bitmap = BitmapFactory.decodeStream(bufferedInputStream);

                finalBitmap = bitmap;
                FileOutputStream fileOutputStream = null;

                // Reads the outer fragment's activity, so each task holds a reference to the
                // fragment until it finishes.
                String directory = CommonUtils.getPictureDirectory(activity);

                // The picture is written into the same directory and under the same name that
                // onCreateView reads it from.
                File imagePath = new File(directory, "/" + Url[1]);

                try {
                    try {
                        fileOutputStream = new FileOutputStream(imagePath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        // Runs only after both files are written and closed, so a failed save leaves
                        // the older version number in place.
                        if (savedPictures.incrementAndGet() == 2) {
                            session.settings.edit().putInt("VERSIBG", session.settings.getInt("VERSIBGSV", 0)).apply();
                        }
                    } catch (Exception e) {
                        Log.e("ERROR 1", String.valueOf(e.getMessage()));
                        e.printStackTrace();
                    } finally {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            Log.e("ERROR 2", String.valueOf(e.getMessage()));
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                bufferedInputStream.close();
                input.close();
                con.disconnect();
                finalBitmap = bitmap;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the input and disconnects even when the download or
                // decode fails midway.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file written above is the lasting result of the task; onPostExecute takes no action
        // on the returned bitmap.
        return finalBitmap;

    }

    @Override
    protected void onPostExecute(Bitmap value) {

    }
}

}
