/*
 * Shows the signed-in user's profile screen: header texts and switches come from SessionPrefs, the
 * photo is fetched from the file server, and each settings row gets its own click listener. Five
 * result launchers are registered in the constructor; they receive two kinds of scan text, sync
 * counts, a permission answer and a cropped photo. The crop path encodes the image and hands it to
 * PhotoUpdateTask. An app-bar offset listener swaps between the expanded header and a collapsed
 * title. If a VPN is detected when the view is created, the photo is not loaded, and an error
 * dialog finishes the activity when closed.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.dialog.AppDatabaseHelper;
import app.dialog.CommonUtils;
import app.dialog.MessageDialog;
import app.dialog.SessionPrefs;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import app.image.ImageLoader;
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;

public class ProfileFragment extends Fragment {
    public ImageView userPhoto;
    public ReviewManager reviewManager;
    public SwitchCompat bioSwitch,mlKitSwitch;
    public RelativeLayout profileEditRow, syncRow, signatureRow, logoutRow, deviceRow,
            passwordRow, privacyRow, aboutRow, termsRow, feedbackRow, helpRow,backupRow,ratingRow,crashRow,editRow,qrReaderRow;
    public SessionPrefs sessionStore;
    public Context appContext;
    public FragmentActivity activity;
    public String userId;
    public TextView nameText, positionText, branchText,testButton;
    public AppBarLayout appBar;
    public Toolbar toolbar;
    public LinearLayout profileLayout;
    public ImageView headerAvatar;
    /**
     * Holds the JPEG bytes of the most recent successful crop; replaced on each one.
     */
    public ByteArrayOutputStream imageBuffer;
    /**
     * Local database, used here to delete all notifications after a sync when the user agrees.
     */
    public AppDatabaseHelper localDatabase;
   public static final int DEFAULT_CODE = 0;
   /**
    * Both scan launchers show the returned text in the same Close-only dialog; they differ in the
    * extra they read (DATA or result) and in how a missing value is handled.
    */
   public final ActivityResultLauncher<Intent> qrScanLauncher;
   public final ActivityResultLauncher<Intent> scanLauncher;
   public final ActivityResultLauncher<Intent> syncLauncher;
   public final ActivityResultLauncher<String> permissionLauncher;
   public final ActivityResultLauncher<com.canhub.cropper.CropImageContractOptions> cropLauncher;
   /**
    * All launchers are registered here because AndroidX requires registration before the fragment
    * is created.
    */
   public ProfileFragment() {
      // The scanned text is read from the "DATA" extra.
      // A missing intent shows a toast, and a cancelled scan shows nothing.
      qrScanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
         if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
               String hasil = data.getStringExtra("DATA");
               MessageDialog dialog = new MessageDialog(appContext);
               dialog.title = "Scann Result";
               dialog.singleButton = true;
               dialog.neutralText = "Close";
               dialog.message = hasil;
               dialog.setCancelable(true);
               dialog.setOnCancelListener(dialog1 -> dialog.dismiss());
               dialog.listener = type -> dialog.dismiss();
               // The later setCancelable(false) overrides the earlier true, so back presses and
               // outside taps leave the dialog open and the Close button is the way to dismiss it.
               dialog.setCancelable(false);
               dialog.show();
            } else {
               Toast.makeText(appContext, "Result is Null", Toast.LENGTH_SHORT).show();
            }
         }

      });
      scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
         if (result.getResultCode() == Activity.RESULT_OK) {
            // A RESULT_OK whose result extra is null shows nothing at all.
            String hasil = result.getData().getStringExtra("result");
            if (hasil != null) {
               MessageDialog dialog = new MessageDialog(appContext);
               dialog.title = "Scann Result";
               dialog.singleButton = true;
               dialog.neutralText = "Close";
               dialog.message = hasil;
               dialog.setCancelable(true);
               dialog.setOnCancelListener(dialog1 -> dialog.dismiss());
               dialog.listener = type -> dialog.dismiss();
               dialog.setCancelable(false);
               dialog.show();
            }
         }

      });
      syncLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
         @Override
         public void onActivityResult(ActivityResult resultx) {
            if (resultx.getResultCode() == Activity.RESULT_OK) {
               Intent data = resultx.getData();
               if (data != null) {
                  // Missing counts default to 0. For example, SUCCESS 5, FAILED 2 and FAILUR 0
                  // give the toast Syncronize Successfully With 5.2, while FAILUR 3 gives 3 Data
                  // Failur On Syncronize instead.
                  int scs = data.getIntExtra("SUCCESS", 0);
                  int fl = data.getIntExtra("FAILED", 0);
                  int up = data.getIntExtra("FAILUR", 0);
                  if (up > 0) {
                      CommonUtils.showCustomLongToast(appContext,String.valueOf(up)+" Data Failur On Syncronize");
                  }else {
                      CommonUtils.showCustomLongToast(appContext, "Syncronize Successfully With "+ String.valueOf(scs)+"."+String.valueOf(fl));
                  }

                  // The delete question follows every RESULT_OK that carries data, whatever the
                  // counts were.
                  MessageDialog mA = new MessageDialog(appContext);
                  mA.title = "Konfirmasi";
                  mA.setCancelable(false);
                  mA.message = "Apakah data notifikasi akan di hapus?";
                  mA.negativeText = "Tidak";
                  mA.positiveText = "Ya";
                  mA.singleButton = false;
                  mA.listener = new MessageDialog.ButtonListener() {
                     @Override
                     public void onButton(String type) {
                        // Only the POSITIF button type deletes; any other type just closes the
                        // dialog.
                        char c = type.equals("POSITIF") ? 'Y' : 'N';
                        if (c == 'Y') {
                           localDatabase.deleteAllNotifications();
                        }
                        mA.dismiss();
                     }
                  };
                  mA.show();
               } else {
                  Toast.makeText(ProfileFragment.this.appContext, "Result is Null", Toast.LENGTH_SHORT).show();
               }
            }

         }
      });
      // A denial only shows a toast; the answer is not stored anywhere here.
      permissionLauncher = registerForActivityResult(new RequestPermission(), granted ->{
        if (!granted){
           CommonUtils.showCustomLongToast(this.appContext,"Aktifkan Notifkasi Untuk Berlangganan Notifikasi.");
        }
      });
      // A successful crop is compressed to JPEG in imageBuffer and sent as the new profile photo
      // (EDITFOTO through PhotoUpdateTask).
      cropLauncher = registerForActivityResult(new com.canhub.cropper.CropImageContract(), result -> {
         if (result.isSuccessful()) {
            // The cropped image is read back from the file path the crop result provides.
            Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(result.getUriFilePath(appContext, false));
            imageBuffer = new ByteArrayOutputStream();
            // Quality 100 keeps the JPEG at full quality, so the Base64 text can be large;
            // Base64.DEFAULT also inserts line breaks into the encoded text.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageBuffer);
            String photo = android.util.Base64.encodeToString(imageBuffer.toByteArray(), android.util.Base64.DEFAULT);
            app.dialog.LoadingDialog dialog = new app.dialog.LoadingDialog(appContext);
            dialog.setCancelable(false);
            dialog.message = "Mohon Tunggu...";
            dialog.show();
            // The task receives the encoded string, the loading dialog and the decoded bitmap.
            new PhotoUpdateTask(this, photo, dialog, bitmap).execute();
         }
      });
   }
   /**
    * Builds a fixed fingerprint confirmation prompt with a Cancel negative button; the fragment
    * argument is not read, so every caller gets the same texts.
    */
   public static BiometricPrompt.PromptInfo buildBiometricPromptInfo(ProfileFragment fragment) {
      return (new BiometricPrompt.PromptInfo.Builder()).setTitle("Konfirmasi").setSubtitle("FingerPrint Authentication").setDescription("Silakan letakkan jari Anda pada sensor untuk konfirmasi").setNegativeButtonText("Cancel").build();
   }
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_akun, container, false);
        appContext = getContext();
        activity = getActivity();
        // Session values and the local database are set up per view, before any listener below can
        // use them.
        sessionStore = new SessionPrefs(appContext);
        localDatabase = new AppDatabaseHelper(appContext);
        final CollapsingToolbarLayout collapsingToolbar = view.findViewById(R.id.coll);
        profileEditRow = view.findViewById(R.id.profedprof);
        syncRow = view.findViewById(R.id.profSync);
        RelativeLayout bioRow = view.findViewById(R.id.profBio);
        signatureRow = view.findViewById(R.id.profSignat);
        bioSwitch = view.findViewById(R.id.bioOnOff);
        userPhoto = view.findViewById(R.id.fotoUser);
        headerAvatar = view.findViewById(R.id.lyScnd);
        nameText = view.findViewById(R.id.namaprofil);
        positionText = view.findViewById(R.id.emailprofil);
        branchText = view.findViewById(R.id.txtCabang);
        deviceRow = view.findViewById(R.id.profperangkat);
        logoutRow = view.findViewById(R.id.proflogout);
        passwordRow = view.findViewById(R.id.profpass);
        privacyRow = view.findViewById(R.id.profprivacy);
        aboutRow = view.findViewById(R.id.proftentang);
        termsRow = view.findViewById(R.id.profSyarat);
        helpRow = view.findViewById(R.id.profbantuan);
        backupRow = view.findViewById(R.id.profbck);
        feedbackRow = view.findViewById(R.id.profkritik);
        ratingRow = view.findViewById(R.id.profratting);
        crashRow = view.findViewById(R.id.profcrash);
        editRow = view.findViewById(R.id.editProf);
        qrReaderRow = view.findViewById(R.id.qrReader);
        RelativeLayout rowModeMkit = view.findViewById(R.id.profMlKit);
        mlKitSwitch = view.findViewById(R.id.isMlKit);
        RelativeLayout notifikasi = view.findViewById(R.id.profNotif);
        testButton = view.findViewById(R.id.btnTes);
        reviewManager = ReviewManagerFactory.create(activity);
        // The biometric switch mirrors the BIOMATRIC setting, false when it was never saved; the
        // ML Kit switch mirrors isMlKit.
        bioSwitch.setChecked(sessionStore.getSettings().getBoolean("BIOMATRIC", false));
        mlKitSwitch.setChecked(sessionStore.isMlKit());
        nameText.setText(sessionStore.getNama());
        // The second text line shows the JABATAN setting, or stays empty when it is unset.
        positionText.setText(sessionStore.getSettings().getString("JABATAN", ""));
        branchText.setText(sessionStore.getNamaCabang());
        userId = sessionStore.getNik();

        appBar = view.findViewById(R.id.appbarout_id);
        toolbar = view.findViewById(R.id.toolbarprof);
        profileLayout = view.findViewById(R.id.layprof);
        // Set nama di CollapsingToolbar jika diperlukan
        collapsingToolbar.setTitleEnabled(true);        // Aktifkan title di layout
        collapsingToolbar.setTitle(sessionStore.getNama());       // Set default title
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBar, int verticalOffset) {
                // The header stays visible until the app bar has scrolled past half the toolbar height
                int fad = -(toolbar.getHeight() / 2);

                // AppBarLayout reports 0 when fully expanded and more negative offsets as it
                // collapses. With a 112 px toolbar the threshold is -56: an offset of -40 keeps
                // the header and avatar with an empty title and the primary status bar, while -80
                // hides them and shows the user's name with the white status bar.
                if (verticalOffset >= fad) {
                    collapsingToolbar.setTitle("");
                    profileLayout.setVisibility(View.VISIBLE);
                    headerAvatar.setVisibility(View.VISIBLE);
                    CommonUtils.applyPrimaryStatusBar((androidx.appcompat.app.AppCompatActivity) activity);
                } else {
                    collapsingToolbar.setTitle(sessionStore.getNama());
                    profileLayout.setVisibility(View.GONE);
                    headerAvatar.setVisibility(View.GONE);
                    CommonUtils.applyWhiteStatusBar(activity);
                }
            }
        });
        // Only the HOF division keeps the backup row visible; for other divisions it is hidden,
        // though its click listener is still set below.
        if (!sessionStore.getDivision().equals("HOF")){
            backupRow.setVisibility(View.GONE);
        }
        // With a VPN active the photo is never requested, and the error dialog closes the
        // activity.
        if (CommonUtils.isVpnActive()) {
            // VPN detected
            showErrorDialog("VPN Is Detected", "Virtual Private Network (VPN) Is Detected! Can't Access This App. Please Contact Support");
        } else {
            // No VPN, continue with your app functionality
            String photoUrl = Server.getFileManUrl() + "user/" + sessionStore.getFoto();
            // The current time in milliseconds is passed as prepare's first argument, so it
            // differs on each view creation; both drawable arguments are the default user image.
            ImageLoader.prepare(String.valueOf(Calendar.getInstance().getTimeInMillis()), ImageLoader.with(appContext).asBitmap().load(photoUrl), R.drawable.user, R.drawable.user).addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide still deliver the bitmap to userPhoto
                            // through into(); the padding and scale type change only when a photo
                            // actually loads.
                            userPhoto.setImageBitmap(resource);
                            userPhoto.setPadding(0, 0, 0, 0);
                            userPhoto.setScaleType(ImageView.ScaleType.FIT_XY);

                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {

                            // Returning false lets Glide carry on with its normal failure
                            // handling.
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userPhoto);
        }
        // Each tap offers View and Edit; the chosen index and the tapped view go to
        // DialogChoiceListener.
        userPhoto.setOnClickListener(v -> {
            String[] chs = new String[]{"View", "Edit"};
            AlertDialog.Builder alc = new AlertDialog.Builder(activity);
            alc.setTitle("Please Choose");
            alc.setItems(chs, new DialogChoiceListener(this, v));
            alc.create().show();
        });
        // Each row listener is built with this fragment, except the crash row's listener, which
        // takes no arguments.
        qrReaderRow.setOnClickListener(new QrScanClickListener(this));
        profileEditRow.setOnClickListener(new ProfileClickListener(this));
        syncRow.setOnClickListener(new SyncConfirmClickListener(this));
        bioSwitch.setOnClickListener(new ConsentClickListener(this));
        signatureRow.setOnClickListener(new SignatureClickListener(this));
        logoutRow.setOnClickListener(new LogoutClickListener(this));
        deviceRow.setOnClickListener(new DeviceLoadClickListener(this));
        passwordRow.setOnClickListener(new ChangePasswordClickListener(this));
        privacyRow.setOnClickListener(new PrivacyClickListener(this));
        aboutRow.setOnClickListener(new AboutClickListener(this));
        termsRow.setOnClickListener(new TermsClickListener(this));
         ratingRow.setOnClickListener(new ReloadClickListener(this));
         feedbackRow.setOnClickListener(new SendFeedbackClickListener(this));
         helpRow.setOnClickListener(new HelpClickListener(this));
        backupRow.setOnClickListener(new ResetAccountClickListener(this));
        crashRow.setOnClickListener(new CrashTestClickListener());
        editRow.setOnClickListener(new ProfileEditClickListener(this));
        mlKitSwitch.setOnClickListener(new MlKitToggleListener(this));
        testButton.setOnClickListener(new TokenFetchClickListener(this));
        return view;
    }

    /**
     * Called by MainActivity each time the profile tab is selected, just before it sets busy. The
     * profile needs no reload, so busy is cleared once that tab switch has run.
     */
    public final void requestTokenAndCheckStatus() {
        ((com.evrolor.octa.myborneo.MainActivity) getActivity()).showTab(this, com.evrolor.octa.myborneo.R.id.btFive);
        // Posting defers the reset until the caller's current main-thread work is done, so it runs
        // after the caller sets busy instead of being overwritten by it.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> com.evrolor.octa.myborneo.MainActivity.busy = false);
    }
    /**
     * Shows a Close-only error dialog with the sad icon; whether closed by its button or
     * cancelled, the dialog is dismissed and the hosting activity finishes.
     */
    public final void showErrorDialog(String str, String msg) {
        Context context = this.appContext;
        final Bitmap icon = CommonUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.sad));
        final MessageDialog dialog = new MessageDialog(this.appContext);
        dialog.icon = icon;
        dialog.title = str;
        dialog.singleButton = true;
        dialog.neutralText = "Tutup";
        dialog.message = msg;
        dialog.setOnCancelListener((dialog2) -> {
            dialog.dismiss();
            this.activity.finish();
        });
        dialog.listener = (String type) -> {
            type.equals("NETRAL");
            dialog.dismiss();
            this.activity.finish();
        };
        // With cancel disabled, back presses and outside taps cannot dismiss the dialog without
        // going through the path that finishes the activity.
        dialog.setCancelable(false);
        dialog.show();
    }

}
