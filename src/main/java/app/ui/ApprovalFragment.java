/*
 * Runs a branch checklist screen: it tracks the device location, lets the user pick a branch,
 * checks a scanned QR code against the selected branch and a 25-meter radius, and then asks to
 * start or close the checklist. onCreateView wires it all together: it reads branches from the
 * local database, starts fused location updates whose callback fills latitude and longitude and
 * turns them into a readable address, and reads the ISNEW, VIEWCODE and MODEL arguments. For an
 * existing task, loadChecklist fetches category rows from the server and passes them to
 * updateCheckState, which sets the buttons, icons, check-in and check-out times, the duration or
 * live timer, and the category list. The scanner launchers read selectedBranch, latitude and
 * longitude, so a scan result only leads anywhere once a branch and a location fix exist. Helper
 * listener objects are built with this fragment as an argument, and the static methods below also
 * take it explicitly.
 */
package app.ui;

import app.util.Outlines;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.SessionPrefs;
import app.ui2.CheckSummaryAdapter;
import app.ui2.UserAdapter;
import app.ui2.UserAdapter2;

import com.evrolor.octa.myborneo.ActScanQR;
import com.evrolor.octa.myborneo.CamQR;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.core.content.res.ResourcesCompat;
import app.net.HttpParams;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationCallback;
import app.model.ApprovalItem;
import app.model.BranchItem;
import app.model.BranchRecord;
import app.model.CheckCategory;
import app.model.CheckTarget;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.util.MapUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all screen state in public fields, so the static helpers below, which receive the fragment
 * as a parameter, can read and change it directly.
 */
public class ApprovalFragment extends androidx.fragment.app.Fragment {

    /**
     * The bundle should carry ISNEW, VIEWCODE and MODEL, which onCreateView reads; when there are
     * no arguments, onCreateView shows a toast and finishes the host activity with
     * RESULT_CANCELED.
     */
    public static ApprovalFragment newInstance(Bundle bundle) {
        ApprovalFragment f = new ApprovalFragment();
        f.setArguments(bundle);
        return f;
    }

    public ImageView btnBack, icCheckIn, icCheckOut, icApproval;
    public RecyclerView recycCategory;
    public RelativeLayout btnBranch, btnCheckIn, btnCheckOut, btnApproval;
    public TextView txtBranch, txtCheckIn, txtCheckOut, txtLocation, txtTimer, btnCancel, txtApproval;
    /**
     * dialogOpen guards both picker dialogs: while it is true, further taps on the branch or
     * approval button open nothing. isNew selects the new-task setup in onCreateView.
     */
    public boolean isNew, dialogOpen = false;
    /**
     * Only the value 1 wires the cancel, check-out and approval listeners and shows the cancel
     * button. The default of 3 is overwritten by VIEWCODE whenever arguments exist.
     */
    public int viewCode = 3;
    public Context context;
    /**
     * A display copy of branches holding name, code and address, fed to the branch picker's
     * UserAdapter.
     */
    public ArrayList<BranchItem> branchItems;
    /**
     * Replaced on each loadChecklist response and filled only with rows whose success value is 1.
     * updateCheckState sums its checked and total counts.
     */
    public ArrayList<CheckCategory> checklistItems;
    public CheckSummaryAdapter checklistAdapter;
    /**
     * The full branch records from the local database. An existing task finds selectedBranch here
     * by code.
     */
    public ArrayList<BranchRecord> branches;
    public String statusText = "";
    /**
     * Must be set before a scan result is checked. Its code is compared to the scanned text, and
     * its string coordinates are parsed as doubles for the distance check.
     */
    public BranchRecord selectedBranch;
    public AppDatabaseHelper dbHelper;
    public androidx.fragment.app.FragmentActivity activity;
    /**
     * The task model taken from the MODEL argument. Its IDs, times, status and approval fields
     * drive the requests and updateCheckState.
     */
    public CheckTarget target;
    /**
     * Stored as strings by the location callback and null until the first fix. The check-in tap,
     * startCheckOutScan and the map link all test for null before using them.
     */
    public String latitude, longitude;
    public SessionPrefs session;
    public FusedLocationProviderClient locationClient;
    /**
     * Set to true only once location updates have been requested after the permission check. The
     * callback ignores results while it is false.
     */
    public boolean trackingLocation;
    public MyBase app;
    public LocationCallback locationCallback;
    /**
     * timerRunning is set while an open check-in's timer runs and is cleared once the check-out is
     * shown or the fragment is destroyed. The three enabled flags start true; updateCheckState
     * turns them off after check-in or check-out is recorded, so the matching taps do nothing.
     */
    public boolean timerRunning = false, branchSelectEnabled = true, checkInEnabled = true, checkOutEnabled = true;
    /**
     * Approval candidates loaded by showApprovalPicker and handed to its UserAdapter2.
     */
    public ArrayList<ApprovalItem> users;

    /**
     * All launchers are field initializers because result launchers must be registered before the
     * fragment is created. This one serves the ActScanQR scanner, which returns the code in the
     * "result" extra, and on a match within range opens the start confirmation.
     */
    public final androidx.activity.result.ActivityResultLauncher checkInScanLauncher = registerForActivityResult(new StartActivityForResult(), new androidx.activity.result.ActivityResultCallback() {
        @Override
        public final void onActivityResult(Object o1) {
            androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) o1;
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                String hasil = data.getStringExtra("result");
                if (selectedBranch != null) {
                    // The scanned text must equal the branch code exactly. On a mismatch, the
                    // error dialog uses the scanned text as its title.
                    if (hasil.equals(selectedBranch.code)) {
                        // Branch coordinates are kept as strings and parsed here. The device
                        // coordinates come from the location callback, and the check-in tap only
                        // launches the scanner once they are non-null.
                        double cbgLat = Double.parseDouble(selectedBranch.latitude);
                        double cbgLon = Double.parseDouble(selectedBranch.longitude);
                        double lat = Double.parseDouble(latitude);
                        double lon = Double.parseDouble(longitude);

                        // Gives the straight-line distance in meters between the branch and the
                        // current fix.
                        double distance = getDistanceInMeters(ApprovalFragment.this, cbgLat, cbgLon, lat, lon);
                        // The "%,.2f" format uses the default locale; under an English locale,
                        // 1234.5 meters prints as "1,234.50" in the out-of-radius message.
                        String distnc = String.format("%,.2f", distance);

                        // The accepted radius is 25 meters. A 0.018 km result becomes 18 m and
                        // opens the start confirmation, while 0.03 km becomes 30 m and shows the
                        // out-of-radius dialog quoting 30.00.
                        if (distance <= 25) {
                            showStartConfirm(ApprovalFragment.this);
                        } else {
                            String message = "Lokasi Anda masih " + distnc + " meter dari cabang " +
                                    selectedBranch.name + " Silahkan ulangi";
                            showErrorDialog("Diluar Radius...", message);
                        }
                    } else {
                        showErrorDialog(hasil, "QR/Barcode tidak sama dengan cabang yang Anda pilih");
                    }
                } else
                    CommonUtils.showCustomShortToast(context, "Silahkan pilih cabang!");
            } else
                CommonUtils.showCustomShortToast(context, "Scanner Cancelled");
        }
    });

    /**
     * Runs the same branch and radius checks as checkInScanLauncher, but for the CamQR scanner,
     * which returns the code in the "DATA" extra. A missing Intent or missing extra each produce
     * their own toast instead of reaching the comparison.
     */
    public final androidx.activity.result.ActivityResultLauncher checkInQrLauncher = registerForActivityResult(new StartActivityForResult(), new androidx.activity.result.ActivityResultCallback() {
        @Override
        public final void onActivityResult(Object o1) {
            androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) o1;
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String hasil = data.getStringExtra("DATA");
                    if (hasil != null) {
                        if (selectedBranch != null) {
                            if (hasil.equals(selectedBranch.code)) {
                                double cbgLat = Double.parseDouble(selectedBranch.latitude);
                                double cbgLon = Double.parseDouble(selectedBranch.longitude);
                                double lat = Double.parseDouble(latitude);
                                double lon = Double.parseDouble(longitude);
                                // Same conversion as in checkInScanLauncher: kilometres from
                                // CommonUtils times 1000, compared against 25.
                                double distance = getDistanceInMeters(ApprovalFragment.this, cbgLat, cbgLon, lat, lon);
                                String distnc = String.format("%,.2f", distance);

                                if (distance <= 25) {
                                    showStartConfirm(ApprovalFragment.this);
                                } else {
                                    String message = "Lokasi Anda masih " + distnc + " meter dari cabang " +
                                            selectedBranch.name + " Silahkan ulangi";
                                    showErrorDialog("Diluar Radius...", message);
                                }
                            } else {
                                showErrorDialog(hasil, "QR/Barcode tidak sama dengan cabang yang Anda pilih");
                            }
                        } else
                            CommonUtils.showCustomShortToast(context, "Silahkan pilih cabang!");
                    } else
                        CommonUtils.showCustomShortToast(context, "Data Result Is Null");
                } else
                    CommonUtils.showCustomShortToast(context, "Result Is Null");

            } else
                CommonUtils.showCustomShortToast(context, "Scanner Cancelled");
        }
    });

    /**
     * The check-out counterpart of checkInScanLauncher for ActScanQR: it runs the same code and
     * 25-meter checks, but success opens showCloseConfirm instead of the start confirmation.
     */
    public final androidx.activity.result.ActivityResultLauncher checkOutScanLauncher = registerForActivityResult(new StartActivityForResult(), new androidx.activity.result.ActivityResultCallback() {
        @Override
        public final void onActivityResult(Object o1) {
            androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) o1;
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                String hasil = data.getStringExtra("result");
                if (selectedBranch != null) {
                    if (hasil.equals(selectedBranch.code)) {
                        double cbgLat = Double.parseDouble(selectedBranch.latitude);
                        double cbgLon = Double.parseDouble(selectedBranch.longitude);
                        double lat = Double.parseDouble(latitude);
                        double lon = Double.parseDouble(longitude);
                        double distance = getDistanceInMeters(ApprovalFragment.this, cbgLat, cbgLon, lat, lon);
                        String distnc = String.format("%,.2f", distance);

                        // Only a fix within 25 meters of the chosen branch may close the
                        // checklist, mirroring the check-in rule.
                        if (distance <= 25) {
                            showCloseConfirm(ApprovalFragment.this);
                        } else {
                            String message = "Lokasi Anda masih " + distnc + " meter dari cabang " +
                                    selectedBranch.name + " Silahkan ulangi";
                            showErrorDialog("Diluar Radius...", message);
                        }
                    } else {
                        showErrorDialog(hasil, "QR/Barcode tidak sama dengan cabang yang Anda pilih");
                    }
                } else
                    CommonUtils.showCustomShortToast(context, "Silahkan pilih cabang!");

            } else
                CommonUtils.showCustomShortToast(context, "Scanner Cancelled");
        }
    });

    /**
     * The check-out counterpart for CamQR, with the same null checks on the Intent and the "DATA"
     * extra as checkInQrLauncher. Success leads to showCloseConfirm.
     */
    public final androidx.activity.result.ActivityResultLauncher checkOutQrLauncher = registerForActivityResult(new StartActivityForResult(), new androidx.activity.result.ActivityResultCallback() {
        @Override
        public final void onActivityResult(Object o1) {
            androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) o1;
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String hasil = data.getStringExtra("DATA");
                    if (hasil != null) {
                        if (selectedBranch != null) {
                            if (hasil.equals(selectedBranch.code)) {
                                double cbgLat = Double.parseDouble(selectedBranch.latitude);
                                double cbgLon = Double.parseDouble(selectedBranch.longitude);
                                double lat = Double.parseDouble(latitude);
                                double lon = Double.parseDouble(longitude);
                                double distance = getDistanceInMeters(ApprovalFragment.this, cbgLat, cbgLon, lat, lon);
                                String distnc = String.format("%,.2f", distance);

                                // Same 25-meter rule as every other launcher; a failing distance
                                // is shown with two decimals.
                                if (distance <= 25) {
                                    showCloseConfirm(ApprovalFragment.this);
                                } else {
                                    String message = "Lokasi Anda masih " + distnc + " meter dari cabang " +
                                            selectedBranch.name + " Silahkan ulangi";
                                    showErrorDialog("Diluar Radius...", message);
                                }
                            } else {
                                showErrorDialog(hasil, "QR/Barcode tidak sama dengan cabang yang Anda pilih");
                            }
                        } else
                            CommonUtils.showCustomShortToast(context, "Silahkan pilih cabang!");
                    } else
                        CommonUtils.showCustomShortToast(context, "Data Result Is Null");
                } else
                    CommonUtils.showCustomShortToast(context, "Result Is Null");

            } else
                CommonUtils.showCustomShortToast(context, "Scanner Cancelled");
        }
    });

    /**
     * On RESULT_OK it marks the host activity's result as OK and reloads the checklist, so
     * approval and category state are refreshed through updateCheckState. Any other result code is
     * ignored.
     */
    public final androidx.activity.result.ActivityResultLauncher approvalLauncher = registerForActivityResult(new StartActivityForResult(), new androidx.activity.result.ActivityResultCallback() {
        @Override
        public final void onActivityResult(Object o1) {
            if (((androidx.activity.result.ActivityResult) o1).getResultCode() == Activity.RESULT_OK) {
                activity.setResult(Activity.RESULT_OK);
                loadChecklist(target.checklistId);
            }
        }
    });

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false because the fragment returns the view and the
        // framework attaches it.
        View view = inflater.inflate(R.layout.fragment_crcl, container, false);
        context = getContext();
        activity = getActivity();
        dbHelper = new AppDatabaseHelper(context);
        session = new SessionPrefs(context);
        // The application context is cast to MyBase; the location callback later writes the
        // coordinates into it.
        app = (MyBase) getActivity().getApplicationContext();

        btnBack = view.findViewById(R.id.btnBack);
        recycCategory = view.findViewById(R.id.recycKtg);
        btnBranch = view.findViewById(R.id.btnCbg);
        txtBranch = view.findViewById(R.id.txtCbg);
        btnCheckIn = view.findViewById(R.id.btnCekIn);
        btnCheckOut = view.findViewById(R.id.btnCekOut);
        TextView judulpage = view.findViewById(R.id.txtJudul);
        txtCheckIn = view.findViewById(R.id.txtCheckIn);
        icCheckIn = view.findViewById(R.id.icCekIn);
        txtCheckOut = view.findViewById(R.id.txtCheckOut);
        icCheckOut = view.findViewById(R.id.icCekOut);
        txtLocation = view.findViewById(R.id.txtLokasi);
        txtTimer = view.findViewById(R.id.txtTimer);
        btnCancel = view.findViewById(R.id.btnBatal);
        btnApproval = view.findViewById(R.id.btnAproval);
        txtApproval = view.findViewById(R.id.txtAproval);
        icApproval = view.findViewById(R.id.icAproval);

        branches = new ArrayList<>();
        // The empty list is replaced by the database result. When that result is empty, only a
        // toast appears and the branch picker has no items.
        branches = dbHelper.getBranches();
        branchItems = new ArrayList<>();
        if (branches.size() <= 0) {
            CommonUtils.showCustomShortToast(context, "Data Cabang Tidak Ditemukan! Silahkan Refresh");
        } else {
            // Each record becomes a BranchItem with name, code and address, in the same order as
            // branches.
            for (BranchRecord record : branches) {
                BranchItem item = new BranchItem(record.name, record.code, record.address);
                branchItems.add(item);
            }
        }

        // A TextView only runs a marquee ellipsize while selected, so selecting it lets a long
        // address scroll if the layout asks for a marquee.
        txtLocation.setSelected(true);
        locationClient = LocationServices.getFusedLocationProviderClient(activity);

        // Because requestLocationUpdates below passes a null Looper from onCreateView, this
        // callback runs on the main thread and can touch views directly.
        locationCallback = new LocationCallback() {
            @Override
            public final void onLocationResult(LocationResult locationResult) {
                // Results arriving before tracking starts are dropped.
                if (trackingLocation) {
                    // getLastLocation returns the newest fix in the delivered batch. Its
                    // coordinates are stored as strings for the scan checks and the map link.
                    Location currentLocation = locationResult.getLastLocation();
                    latitude = String.valueOf(currentLocation.getLatitude());
                    longitude = String.valueOf(currentLocation.getLongitude());

                    // A fix from a mock provider triggers a server request carrying the user ID
                    // and a description. The description holds the user ID, name, current
                    // timestamp and the reported coordinates. The callback then continues with the
                    // same coordinates.
                    if (currentLocation.isFromMockProvider()) {
                        String userID = session.getNik();
                        // The timestamp in the description uses the yyyy-MM-dd HH:mm:ss pattern.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String tanggal = CommonUtils.currentTimestamp(dateFormat);
                        double latt = currentLocation.getLatitude();
                        double lonn = currentLocation.getLongitude();
                        String fakeAkses = "Akun " + userID + " Atas Nama " + session.getNama() + " Telah Di Non Aktifkan Oleh System! Pada " + tanggal
                                + " Saat Melakukan Presensi. System Mendeteksi Lokasi Tiruan Atau Fake GPS dan Mode Mock Location Telah Di Aktifkan Pada Perangkat Yang Digunakan"
                                + ". Koordinate Lokasi Tiruan " + String.valueOf(latt) + "," + String.valueOf(lonn);

                        LoadingDialog mDialog = new LoadingDialog(context);
                        mDialog.message = "Mohon Tunggu...";

                        HashMap<String, String> params = HttpParams.prepare(mDialog, false);
                        MapUtil.putParams(params, "USERNAME", "AKSI", "GETBANED");
                        params.put("ID", userID);
                        params.put("DESC", fakeAkses);

                        // BanCheckCallback receives the loading dialog and the description text to
                        // handle the server response. The request goes to Server.getUserUrl rather
                        // than the task URL.
                        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(Server.getUserUrl, params,
                                new BanCheckCallback(ApprovalFragment.this, mDialog, fakeAkses));
                        task.execute();
                    }

                    // Always true right after the assignments above, because String.valueOf of a
                    // double never returns null. The coordinates are then shared through the
                    // application object's label and userKey fields.
                    if (latitude != null && longitude != null) {
                        app.label = latitude;
                        app.userKey = longitude;

                        // Get readable address and show it.
                        double lat = Double.parseDouble(latitude);
                        // The coordinates are parsed back from the strings just stored, so the
                        // geocoder sees the same values the scan checks will use.
                        double lng = Double.parseDouble(longitude);

                        Geocoder geocoder;
                        List<Address> addresses;
                        // The Geocoder uses the device locale. getFromLocation asks for at most
                        // one address and blocks while it resolves.
                        geocoder = new Geocoder(context, Locale.getDefault());

                        try {
                            addresses = geocoder.getFromLocation(lat, lng, 1);
                            // When no address is found, updates keep running and the next fix
                            // retries the lookup.
                            if (addresses != null && addresses.size() > 0) {
                                Address Address = addresses.get(0);
                                // The label joins the address line, country name, country code and
                                // admin area with commas.
                                String LLL = (Address.getAddressLine(0) + ", " + Address.getCountryName());
                                String LL = LLL + ", " + Address.getCountryCode();
                                String address = LL + ", " + Address.getAdminArea();
                                txtLocation.setText(address);
                                // Updates stop after the first successful lookup. Later movement
                                // then no longer changes latitude, longitude or the label until
                                // onCreateView requests updates again.
                                if (locationClient != null)
                                    locationClient.removeLocationUpdates(locationCallback);
                            }
                        } catch (IOException e1) {
                            // A failed lookup shows the exception message as a toast and leaves
                            // updates running for the next fix.
                            e1.printStackTrace();
                            Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        // Without fine-location permission, the request is raised with request code 1 and tracking
        // does not start here. latitude then stays null, so the scan taps show the
        // missing-coordinates toast.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        else {
            trackingLocation = true;
            FusedLocationProviderClient mFusedLocationClient = locationClient;
            // Builder takes a priority and an interval in milliseconds: priority 100 and a 1000 ms
            // interval. Turning off the wait for an accurate fix, plus the 500 ms minimum interval
            // and maximum delay, lets fixes arrive sooner and without batching.
            LocationRequest.Builder builder = new LocationRequest.Builder(100, 1000);
            builder.setWaitForAccurateLocation(false);
            builder.setMinUpdateIntervalMillis(500);
            builder.setMaxUpdateDelayMillis(500);
            LocationRequest mLocationRequest = builder.build();
            mFusedLocationClient.requestLocationUpdates(
                    mLocationRequest, /* LocationRequest */
                    locationCallback, /* LocationCallback */
                    null /* Looper */);
        }

        // ISNEW chooses between starting a new task and viewing an existing one, VIEWCODE gates
        // the editing listeners, and MODEL carries the CheckTarget used throughout.
        BaseBundle args = getArguments();
        if (args != null) {
            isNew = args.getBoolean("ISNEW");
            viewCode = getArguments().getInt("VIEWCODE");
            target = (CheckTarget) getArguments().getSerializable("MODEL");
        } else {
            CommonUtils.showCustomShortToast(context, "Nullable Arguments!");
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }

        // Finishes the host activity without setting a result.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        txtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is available only once coordinates exist. The URI form
                // geo:0,0?q=lat,lng(label) asks a maps app to mark the point, labelled with the
                // user's name.
                if (latitude != null && longitude != null) {
                    Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + session.getNama() + ")"));
                    // resolveActivity returns null when no installed app handles the geo URI, and
                    // a toast is shown instead of starting the intent.
                    if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(mapIntent);
                    } else {
                        Toast.makeText(context, "Google Maps Belum Terinstal. Install Terlebih dahulu.", Toast.LENGTH_LONG).show();
                    }
                    // The transition is applied whether or not a maps app opened.
                    activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.fade_out);
                } else
                    CommonUtils.showCustomShortToast(context, "Lokasi Invalid, Harap Aktifkan GPS.");
            }
        });

        // For an existing task, selectedBranch is found by matching target.onCbg against branch
        // codes. If none match it stays null, and scan results then only show the choose-a-branch
        // toast.
        if (!isNew) {
            for (BranchRecord record : branches) {
                if (record.code.equals(target.onCbg)) {
                    selectedBranch = record;
                    break;
                }
            }
            // Loading the categories is what later reveals the timer, check-out and approval
            // controls through updateCheckState.
            loadChecklist(target.checklistId);
            if (viewCode == 1)
                btnCancel.setVisibility(View.VISIBLE);
            else
                btnCancel.setVisibility(View.GONE);
        } else {
            // A new task gets a fixed target ID and has its check-in, check-out and approval
            // buttons hidden. In this case only the branch picker and check-in listeners are set.
            target.targetId = "TGS1001";
            btnCheckIn.setVisibility(View.GONE);
            btnCheckOut.setVisibility(View.GONE);
            btnApproval.setVisibility(View.GONE);
            btnBranch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both checks must pass: once a check-in is recorded, branchSelectEnabled is
                    // false, and dialogOpen blocks a second dialog. The flag stays set until the
                    // dialog's listeners clear it.
                    if (branchSelectEnabled) {
                        if (!dialogOpen) {
                            dialogOpen = true;
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                            View view = getLayoutInflater().inflate(R.layout.dialog_list, null);
                            builder.setView(view);
                            androidx.appcompat.app.AlertDialog dialog = builder.create();
                            dialog.setCancelable(true);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Color 0 drawn with SRC mode replaces the decor background with
                            // transparent pixels, so only the inflated layout's own background
                            // shows around the list.
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            dialog.getWindow().getDecorView().getBackground().setColorFilter(0, PorterDuff.Mode.SRC);
                            EditText SearchEditText = view.findViewById(R.id.txtFilter);// search field from that layout
                            TextView btnCancel = view.findViewById(R.id.btnBatal);
                            ImageView clear = view.findViewById(R.id.clrtrx);
                            RecyclerView recyclerView = view.findViewById(R.id.recycuser);
                            TextView judul = view.findViewById(R.id.titledialog);
                            judul.setText("Pilih Cabang");
                            // With no branches, the list gets no adapter, search watcher or clear
                            // action, so the dialog opens empty.
                            if (branchItems.size() > 0) {
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                                recyclerView.setLayoutManager(mLayoutManager);
                                UserAdapter adapter = new UserAdapter(context, branchItems);
                                // The item listener gets the dialog so a chosen branch can close
                                // it.
                                adapter.listener = new ItemSelectDialogListener(ApprovalFragment.this, dialog);
                                recyclerView.setAdapter(adapter);
                                // The search watcher and the clear icon both work on the same
                                // adapter, so filtering and clearing act on the list shown.
                                SearchEditText.addTextChangedListener(new SearchTextWatcher6(ApprovalFragment.this, SearchEditText, adapter, clear));
                                clear.setOnClickListener(new ClearSearchClickListener3(ApprovalFragment.this, SearchEditText, adapter, clear));
                            }
                            // The cancel listener covers back-press and outside-tap dismissal,
                            // which do not go through btnCancel.
                            dialog.setOnCancelListener(new DialogCancelListener4(ApprovalFragment.this));

                            btnCancel.setOnClickListener(new DialogDismissClickListener2(ApprovalFragment.this, dialog));
                            dialog.show();
                        }
                    }
                }
            });
            btnCheckIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scanner is chosen by a session setting: CamQR with checkInQrLauncher
                    // when isMlKit is true, otherwise ActScanQR with checkInScanLauncher. Each
                    // launcher reads the extra its own scanner returns.
                    if (checkInEnabled) {
                        if (latitude != null && longitude != null) {
                            Intent scanpdi;
                            androidx.activity.result.ActivityResultLauncher launcher;
                            if (session.isMlKit()) {
                                scanpdi = new Intent(context, CamQR.class);
                                launcher = checkInQrLauncher;
                            } else {
                                scanpdi = new Intent(context, ActScanQR.class);
                                launcher = checkInScanLauncher;
                            }
                            launcher.launch(scanpdi);
                        } else
                            CommonUtils.showCustomShortToast(context, "Kordinat lokasi belum ditemukan! Periksa maps Anda");
                    }
                }
            });
        }
        // Cancel, check-out and approval actions are wired only in view mode 1, so in other modes
        // those buttons do nothing even when visible.
        if (viewCode == 1) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MessageDialog messageDialog = new MessageDialog(context);
                    messageDialog.title = "Konfirmasi";
                    messageDialog.message = "Activity checklist akan dibatalkan! Apakah Anda yakin?";
                    messageDialog.singleButton = false;
                    messageDialog.positiveText = "Ya";
                    messageDialog.negativeText = "Batal";
                    messageDialog.setCancelable(true);
                    messageDialog.listener = new MessageDialog.ButtonListener() {
                        @Override
                        public final void onButton(String which) {
                            // Only the "POSITIF" button name goes ahead; any other choice leaves
                            // the task untouched.
                            if (which.equals("POSITIF")) {
                                // The DELCL request identifies the checklist, the task and the
                                // employee from target. ResultCallback handles the server's answer
                                // with the loading dialog.
                                final String NIK = target.employeeId, CID = target.checklistId, TIKETID = target.targetId;
                                LoadingDialog mDialog = new LoadingDialog(context);
                                mDialog.setCancelable(false);
                                mDialog.message = "Please Wait...";
                                HashMap<String, String> params = Outlines.showForRequest(mDialog);
                                MapUtil.putParams(params, "USERNAME", "AKSI", "DELCL");
                                params.put("IDCL", CID);
                                params.put("IDT", TIKETID);
                                params.put("ID", NIK);
                                JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(
                                        Server.tugasUrl, params, new ResultCallback(ApprovalFragment.this, mDialog));
                                task.execute();
                            }
                        }
                    };
                    messageDialog.show();
                }
            });
            btnCheckOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Instead of scanning directly, the check-out tap fetches the categories again
                    // with GETKTGCL and passes the response to ChecklistResponseListener.
                    if (checkOutEnabled) {
                        final String CID = target.checklistId;
                        LoadingDialog mDialog = new LoadingDialog(context);
                        mDialog.setCancelable(false);
                        mDialog.message = "Please Wait...";
                        HashMap<String, String> params = Outlines.showForRequest(mDialog);
                        MapUtil.putParams(params, "USERNAME", "AKSI", "GETKTGCL");
                        params.put("IDCL", CID);

                        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(Server.tugasUrl, params,
                                new ChecklistResponseListener(ApprovalFragment.this, mDialog));
                        task.execute();
                    }
                }
            });
            btnApproval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens only while the task has no approval ID; null and empty
                    // count the same.
                    if (target.approvalId == null || target.approvalId.equals("")) {
                        showApprovalPicker(ApprovalFragment.this);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Clearing timerRunning here is the destroy-time signal for the running check-in timer that
     * updateCheckState posts.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        timerRunning = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Stores only the tracking flag, under the key "tracking_location".
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("tracking_location", trackingLocation);
    }

    /**
     * Location updates stop whenever the fragment pauses. Removal uses the same callback object
     * registered in onCreateView.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (locationClient != null)
            locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Shows a dialog that cannot be cancelled and has a single Close button. The sad icon is
     * converted to a Bitmap for MessageDialog, and both the cancel listener and
     * NeutralDismissListener close the dialog.
     */
    public final void showErrorDialog(String title, String message) {
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.sad);
        Bitmap bitmap = CommonUtils.drawableToBitmap(icon);
        final MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.icon = bitmap;
        messageDialog.title = title;
        messageDialog.singleButton = true;
        messageDialog.neutralText = "Close";
        messageDialog.message = message;
        messageDialog.setOnCancelListener(new CancelDismissListener(messageDialog));
        messageDialog.listener = new NeutralDismissListener(messageDialog);
        messageDialog.setCancelable(false);
        messageDialog.show();
    }

    /**
     * Start confirmation is not cancelable, so the user must answer. ConfirmChoiceListener
     * handles the choice.
     */
    public static void showStartConfirm(ApprovalFragment fragment) {
        // Built on the fragment's context, so it must run while context is set, that is after
        // onCreateView.
        final MessageDialog messageDialog = new MessageDialog(fragment.context);
        messageDialog.title = "Konfirmasi";
        messageDialog.singleButton = false;
        messageDialog.message = "Aktivity Check List di cabang ini akan dimulai! Anda wajib " +
                "menyelesaikannya sebelum meninggalkan cabang. Apakah Anda yakin?";
        messageDialog.setCancelable(false);
        messageDialog.positiveText = "Ya";
        messageDialog.negativeText = "Batal";
        messageDialog.listener = new ConfirmChoiceListener(fragment, messageDialog);
        messageDialog.show();
    }

    /**
     * Close confirmation can be cancelled. StatusConfirmListener handles the choice.
     */
    public static void showCloseConfirm(ApprovalFragment fragment) {
        // Unlike the start confirmation, back-press may dismiss this one without an answer.
        final MessageDialog messageDialog = new MessageDialog(fragment.context);
        messageDialog.message = "Ceklist akan di close! Anda tidak dapat mengubahnya setelah di close. Apakah Anda yakin?";
        messageDialog.title = "Konfirmasi";
        messageDialog.setCancelable(true);
        messageDialog.singleButton = false;
        messageDialog.negativeText = "Batal";
        messageDialog.positiveText = "Ya";
        messageDialog.listener = new StatusConfirmListener(fragment, messageDialog);
        messageDialog.show();
    }

    /**
     * Uses the same scanner choice as the check-in tap but routes to the check-out launchers,
     * whose success path ends in showCloseConfirm. Without coordinates it only shows a toast.
     */
    public static void startCheckOutScan(ApprovalFragment fragment) {
        if (fragment.latitude != null && fragment.longitude != null) {
            Intent scanpdi;
            androidx.activity.result.ActivityResultLauncher launcher;
            if (fragment.session.isMlKit()) {
                scanpdi = new Intent(fragment.context, CamQR.class);
                launcher = fragment.checkOutQrLauncher;
            } else {
                scanpdi = new Intent(fragment.context, ActScanQR.class);
                launcher = fragment.checkOutScanLauncher;
            }
            launcher.launch(scanpdi);
        } else
            CommonUtils.showCustomShortToast(fragment.context, "Kordinat lokasi belum ditemukan! Periksa maps Anda");
    }

    /**
     * Loads approval candidates from the local tbUSER table, meaning users of the task's branch
     * other than the signed-in user. It then shows them in a searchable picker, guarded by
     * dialogOpen like the branch picker.
     */
    public static void showApprovalPicker(ApprovalFragment fragment) {
        SQLiteOpenHelper helper = fragment.dbHelper;
        String branchCode = fragment.target.onCbg;
        String nik = fragment.session.getNik();
        ArrayList<ApprovalItem> list = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // Bound arguments keep branch and user values out of the SQL text
        Cursor cursor = db.rawQuery("SELECT * FROM tbUSER where CABANG=? AND ID<>?",
                new String[]{String.valueOf(branchCode), String.valueOf(nik)});
        // Columns are read by position, 0 to 19, so the column order returned by SELECT * must
        // match this field order.
        if (cursor.moveToFirst()) {
            do {
                ApprovalItem item = new ApprovalItem();
                item.id = cursor.getString(0);
                item.name = cursor.getString(1);
                item.address = cursor.getString(2);
                item.phone = cursor.getString(3);
                item.email = cursor.getString(4);
                item.status = cursor.getString(5);
                item.birthDate = cursor.getString(6);
                item.religion = cursor.getString(7);
                item.division = cursor.getString(8);
                item.branch = cursor.getString(9);
                item.position = cursor.getString(10);
                item.levelId = cursor.getString(11);
                item.team = cursor.getString(12);
                item.joinDate = cursor.getString(13);
                item.isActive = cursor.getString(14);
                item.isShift = cursor.getString(15);
                item.city = cursor.getString(16);
                item.attendance = cursor.getString(17);
                item.divisionName = cursor.getString(18);
                item.branchName = cursor.getString(19);
                list.add(item);
            } while (cursor.moveToNext());
        }
        // The cursor and database are closed before the dialog appears; from here on the picker
        // works only on the copied list.
        cursor.close();
        db.close();
        // Saved on the fragment so the adapter and search listeners work on the same list.
        fragment.users = list;
        // The rows are loaded even when a dialog is already open; only the dialog itself is
        // skipped then.
        if (!fragment.dialogOpen) {
            fragment.dialogOpen = true;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.context);
            View view = fragment.getLayoutInflater().inflate(R.layout.dialog_list, null);
            builder.setView(view);
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().getDecorView().getBackground().setColorFilter(0, PorterDuff.Mode.SRC);
            EditText SearchEditText = view.findViewById(R.id.txtFilter);// search field from that layout
            TextView btnCancel = view.findViewById(R.id.btnBatal);
            ImageView clear = view.findViewById(R.id.clrtrx);
            RecyclerView recyclerView = view.findViewById(R.id.recycuser);
            TextView judul = view.findViewById(R.id.titledialog);
            judul.setText("Pilih Approval");
            // With no candidates, the dialog opens without an adapter, so it stays empty.
            if (fragment.users.size() > 0) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(fragment.context);
                recyclerView.setLayoutManager(mLayoutManager);
                UserAdapter2 adapter = new UserAdapter2(fragment.context, fragment.users);
                // The confirm listener gets the dialog so picking a user can close it.
                adapter.listener = new ApprovalConfirmListener(fragment, dialog);
                recyclerView.setAdapter(adapter);
                SearchEditText.addTextChangedListener(new SearchTextWatcher3(fragment, SearchEditText, adapter, clear));
                clear.setOnClickListener(new ClearSearchClickListener(fragment, SearchEditText, adapter, clear));
            }
            // The cancel listener handles dismissal by back-press or outside tap.
            dialog.setOnCancelListener(new DialogCancelListener3(fragment));

            btnCancel.setOnClickListener(new CancelClickListener(fragment, dialog));
            dialog.show();
        }
    }

    /**
     * Fetches the categories of checklist cid with the GETKTGCL request and feeds them to
     * updateCheckState when the response arrives. The loading dialog is not cancelable while the
     * request runs.
     */
    public final void loadChecklist(final String cid) {
        final LoadingDialog mDialog = new LoadingDialog(context);
        mDialog.setCancelable(false);
        mDialog.message = "Please Wait...";

        HashMap<String, String> params = Outlines.showForRequest(mDialog);
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETKTGCL");
        params.put("IDCL", cid);

        JsonHelper.CancellableRequestTask task = new JsonHelper.CancellableRequestTask(Server.tugasUrl, params, new JsonHelper.CancellableRequestTask.ResultCallback() {
            @Override
            public final void onResult(String response) {
                // A null response is reported as no internet connection, and the screen state is
                // left unchanged.
                if (response != null) {
                    try {
                        // The list is replaced before parsing, so earlier categories are discarded
                        // even if parsing fails.
                        checklistItems = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(response);
                        // success ends as the value in the last object, or 0 for an empty array.
                        // For example, objects with success 1, 1 and 0 yield two categories but
                        // pass 0, so updateCheckState only rebuilds the list.
                        int success = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objItem = jsonArray.getJSONObject(i);
                            // getInt throws JSONException when "success" is missing, which ends
                            // parsing at that object.
                            success = objItem.getInt("success");
                            if (success == 1) {
                                CheckCategory model = new CheckCategory();
                                model.checklistId = objItem.getString("IDCL");
                                model.number = objItem.getInt("NOKTG");
                                model.categoryId = objItem.getString("IDKTG");
                                model.categoryName = objItem.getString("KTG");
                                model.finished = objItem.getInt("SELESAI");
                                model.checked = objItem.getInt("CHECKED");
                                model.total = objItem.getInt("TOTAL");
                                model.score = objItem.getString("SKORKTG");
                                checklistItems.add(model);
                            }
                        }
                        // Called only after every object has been read, so updateCheckState sees
                        // the complete list.
                        updateCheckState(ApprovalFragment.this, success);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }
                } else {
                    CommonUtils.showCustomShortToast(context, "Tidak Ada Koneksi Internet.");
                }
                // Runs on every path, so the loading dialog never outlives the response.
                mDialog.dismiss();
            }
        });
        task.execute();
    }

    /**
     * A success of 1 switches the screen into the checked-in state. The category list is rebuilt
     * whenever it has rows, whatever success is.
     */
    public static void updateCheckState(ApprovalFragment fragment, int success) {
        if (success == 1) {
            fragment.txtTimer.setVisibility(View.VISIBLE);
            fragment.btnCheckOut.setVisibility(View.VISIBLE);
            fragment.btnApproval.setVisibility(View.VISIBLE);
            // Locks the branch picker and the check-in tap, because a check-in now exists for this
            // task.
            fragment.branchSelectEnabled = false;
            fragment.checkInEnabled = false;
            fragment.icCheckIn.setImageResource(R.drawable.oke);
            fragment.txtBranch.setText(fragment.target.branch);
            // Times arrive in the pattern yyyy-MM-dd HH:mm:ss and are shown in the pattern EEEE,
            // dd MMM yyyy HH:mm, with Indonesian day and month names.
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id"));
            SimpleDateFormat output = new SimpleDateFormat("EEEE, dd MMM yyyy HH:mm", new Locale("id"));
            String dt = CommonUtils.reformatDate(fragment.target.checkIn, input, output);
            fragment.txtCheckIn.setText(dt);

            // Any status other than "O" is treated as finished: the check-out time, a fixed
            // duration and green timer styling are shown, and check-out is disabled.
            if (!fragment.target.status.equals("O")) {
                String dto = CommonUtils.reformatDate(fragment.target.checkOut, input, output);
                fragment.txtCheckOut.setText(dto);
                fragment.icCheckOut.setImageResource(R.drawable.oke);
                fragment.checkOutEnabled = false;
                fragment.timerRunning = false;
                String timein = fragment.target.checkIn;
                String timeout = fragment.target.checkOut;
                String durasi = null;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id"));
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = format.parse(timein);
                    d2 = format.parse(timeout);
                    // Takes the difference in milliseconds between the check-out and check-in
                    // times.
                    long diff = d2.getTime() - d1.getTime();
                    // The hours are not wrapped at 24. For example, 3,725,000 ms gives 1 hour, 62
                    // - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so "01:02:05"; 90,000,000 ms
                    // gives "25:00:00".
                    durasi = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(diff),
                            TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)),
                            TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                fragment.txtTimer.setText(durasi);
                fragment.txtTimer.setBackgroundResource(R.drawable.green_rounde);
                fragment.txtTimer.setTextColor(fragment.activity.getResources().getColor(R.color.putih));
                Typeface font = ResourcesCompat.getFont(fragment.context, R.font.gilroy_bold);
                fragment.txtTimer.setTypeface(font);
            } else {
                // Status "O" means the timer keeps running. The runnable gets the check-in time
                // and its own Handler, which is bound to the current thread's looper.
                fragment.timerRunning = true;
                final String timein = fragment.target.checkIn;
                final Handler someHandler = new Handler();
                someHandler.post(new CheckInTimerRunnable(fragment, timein, someHandler));
            }

            // An approval ID counts as set only when it is non-null and non-empty.
            String sid = fragment.target.approvalId;
            if (sid != null && !sid.equals("")) {
                fragment.txtApproval.setText(fragment.target.approval);
                // Sums checked and total across all categories.
                int matang = 0, total = 0;
                for (CheckCategory cc : fragment.checklistItems) {
                    int selesai = cc.finished;
                    matang = matang + cc.checked;
                    total = total + cc.total;
                }
                // For example, checked 3 and 5 against totals 4 and 5 gives 8 < 9, so okeone is
                // shown. An empty list gives 0 >= 0, so oke is shown.
                if (matang >= total)
                    fragment.icApproval.setImageResource(R.drawable.oke);
                else
                    fragment.icApproval.setImageResource(R.drawable.okeone);
            } else {
                // Without an approver, "-" and the sync icon are shown; in view mode 1 the
                // approval button then opens the picker.
                fragment.txtApproval.setText("-");
                fragment.icApproval.setImageResource(R.drawable.sync);
            }
        }
        // With no rows, the previous adapter, if any, stays on the RecyclerView.
        if (fragment.checklistItems.size() > 0) {
            fragment.checklistAdapter = new CheckSummaryAdapter(fragment.checklistItems);
            // Item taps go to LeaveItemClickListener, which is given this fragment.
            fragment.checklistAdapter.listener = new LeaveItemClickListener(fragment);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(fragment.context);
            fragment.recycCategory.setLayoutManager(mLayoutManager);
            fragment.recycCategory.setAdapter(fragment.checklistAdapter);
        }
    }

    /**
     * Converts the kilometre result of CommonUtils.calculateDistanceKm to meters for the 25-meter
     * checks in the scan launchers; 0.0184 km becomes 18.4 m.
     */
    public static double getDistanceInMeters(ApprovalFragment fragment, double lat1, double lon1, double lat2, double lon2) {
        return CommonUtils.calculateDistanceKm(lat1, lon1, lat2, lon2) * 1000.0;
    }

}
