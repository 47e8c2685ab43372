/*
 * Loads a user's profile from the account endpoint, lets the user edit it, and posts the edited
 * fields back to the same endpoint, with an optional new identity-card photo. onCreateView binds
 * the views and starts the GETPROFILE request, whose result goes to ProfileLoadListener. It also
 * wires handlers for the birth-date picker, the Camera/Gallery chooser, save and back. A returned
 * photo goes through galleryLauncher: it reads the file at photoPath, undoes its EXIF rotation,
 * shrinks it, re-saves it through savePhoto and passes its Uri to pickLauncher for cropping. On
 * save, photoBitmap is encoded and uploaded only while photoChanged is true.
 */
package app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.util.Outlines;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import app.callback.LauncherCallback;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageContract;
import app.util.DateFields;
import app.util.MapUtil;
import app.util.LogHelper;

public class EditProfileFragment extends Fragment {
public Context context;
    public FragmentActivity activity;
    public ShimmerFrameLayout shimmerLayout;
    public LinearLayout saveButton;
    public MyBase app;
    /**
     * Tapping ktpImage opens the Camera/Gallery chooser.
     */
    public ImageView backButton,ktpImage;
    public TextInputEditText
            nikInput,
            addressInput,
            birthInput,
            phoneInput,
            emailInput;

    //variabel camera
    public Bitmap photoBitmap;
    /**
     * Rebuilt on every save that has a changed photo, so it only ever holds the latest encoding.
     */
    public ByteArrayOutputStream photoStream;
    /**
     * oldKtp starts as an empty string and is sent unchanged as OLDKTP. photoBase64 is set to an
     * empty string whenever no new photo is sent.
     */
    public String photoBase64,oldKtp="";
    /**
     * Gates the photo upload on save. When it is true, photoBitmap must be non-null or the
     * compress call throws.
     */
    public boolean photoChanged=false;

    //variable foto
    public String photoPath;

    //variabel id
    public String userId;
    /**
     * A yyyy-MM-dd string sent as TGLLAHIR. onCreateView sets it to today and onDateSet overwrites
     * it.
     */
    public String birthDate;
    public SessionPrefs session;
    /**
     * Shared with BirthDateClickListener: it holds the chosen date and is also the date the picker
     * opens on.
     */
    public Calendar calendar;

    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * fragment is created. The result goes to LauncherCallback with code 2 and this fragment.
     */
    public final ActivityResultLauncher cameraLauncher = registerForActivityResult(new StartActivityForResult(), new LauncherCallback(2, this));

    /**
     * Expects photoPath to name an image file that was written before this launcher's activity
     * returned.
     */
    public final ActivityResultLauncher galleryLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public final void onActivityResult(ActivityResult result) {
            // Any other code, including a cancelled pick, only logs the
            // returned data.
            if (result.getResultCode() == Activity.RESULT_OK) {
                try {
                    // A null photoPath makes this constructor throw; the catch below then shows
                    // the message instead of cropping.
                    File imgFile = new File(photoPath);
                    Bitmap originPhoto = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
                    // An absent tag gives ORIENTATION_UNDEFINED, which falls to the default case
                    // and leaves the image unrotated.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    // decodeFile returns null for an unreadable file, and the getHeight call below
                    // then throws into the catch.
                    originPhoto = BitmapFactory.decodeFile(photoPath, options);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            originPhoto = rotateBitmap(originPhoto, 90);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            originPhoto = rotateBitmap(originPhoto, 180);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            originPhoto = rotateBitmap(originPhoto, 270);
                            break;

                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            break;
                    }

                    // Scale the photo down to a sixth of its size
                    int newheight = originPhoto.getHeight() / 6;
                    int newwidth = originPhoto.getWidth() / 6;

                    Bitmap createdBitmap = Bitmap.createBitmap(newwidth, newheight, Bitmap.Config.ARGB_8888);

                    // The two factors are computed separately because truncation makes them differ
                    // slightly, e.g. 500/3000 = 0.1667 against 666/4000 = 0.1665. This lets the
                    // scaled drawing fill the new bitmap exactly.
                    float scaling = ((float) newwidth) / originPhoto.getWidth();
                    float scalingHeight = ((float) newheight) / originPhoto.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.setScale(scaling, scalingHeight, 0, 0);

                    Canvas canvas = new Canvas(createdBitmap);
                    canvas.setMatrix(matrix);
                    // The filter flag smooths the downscaled pixels.
                    canvas.drawBitmap(originPhoto, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
                    ByteArrayOutputStream fos = new ByteArrayOutputStream();
                    // The scaled image goes through a JPEG round trip at quality 100, and the
                    // re-decoded bitmap is what gets saved.
                    createdBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    InputStream is = new ByteArrayInputStream(fos.toByteArray());
                    Bitmap bitmap = BitmapFactory.decodeStream(is);

                    // The source file is deleted once it is scaled. If the delete fails, both
                    // files stay and a toast is shown; if the file is missing, only a toast is
                    // shown and processing continues.
                    boolean delete = false;
                    if (imgFile.exists()) {
                        delete = imgFile.delete();
                        if (!delete) {
                            Toast.makeText(context, "Duplicate File Created!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "File Not Exist", Toast.LENGTH_SHORT).show();
                    }

                    File imagePath = savePhoto(EditProfileFragment.this, bitmap);
                    Uri uris = CommonUtils.getFileUri(context, imagePath);
                    CropImageOptions inputOptions = new CropImageOptions();
                    // These flags let the cropper also offer gallery and camera as sources.
                    inputOptions.imageSourceIncludeGallery = true;
                    inputOptions.imageSourceIncludeCamera = true;
                    // The cropped result goes to MultiCallback with code 1. pickLauncher is
                    // declared below but is already initialized by the time this callback runs.
                    pickLauncher.launch(new CropImageContractOptions(uris, inputOptions));
                } catch (Exception e) {
                    // Any failure above, including location parsing in savePhoto, is logged and
                    // shown as a toast, and no crop is launched.
                    LogHelper.logError(e, "ERROR PADA");
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                Log.e("HASIL", "" + result.getData());
            }

        }
    });

    public final ActivityResultLauncher pickLauncher = registerForActivityResult(new CropImageContract(), new MultiCallback(1, this));

    /**
     * Returns a new bitmap rather than rotating in place. A 90 or 270 degree turn swaps width and
     * height, e.g. 4000x3000 becomes 3000x4000.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    // Saves the bitmap and tags it with the current location
    public static File savePhoto(EditProfileFragment fragment, Bitmap bitmap) {
        // If either app.label or app.userKey is null, both coordinates stay 0. The photo is still
        // saved and tagged with 0,0; only a toast warns the user.
        double lat=0,lon=0;
        if(        fragment.app.label != null && fragment.app.userKey != null){
            // label is read as latitude and userKey as longitude. Non-numeric text throws
            // NumberFormatException to the caller.
            lat = Double.parseDouble(fragment.app.label);
            lon = Double.parseDouble(fragment.app.userKey);
        }else{
            Toast.makeText(fragment.context,"Lokasi Tidak Valid! Periksa GPS Anda...",Toast.LENGTH_SHORT).show();
        }

        // The file is named "MYBORNEO_MyEvrolor_<millis>.jpg". The same timestamp string is written
        // into the EXIF data.
        String timeStamp = "MyEvrolor_" + System.currentTimeMillis();
        // Saved under the activity's picture directory. The millisecond timestamp keeps each file
        // name distinct.
        File picture = CommonUtils.saveBitmap(bitmap, CommonUtils.getPictureDirectory(fragment.activity).toString(), "MYBORNEO" + "_" + timeStamp + ".jpg");
        // The provider string only labels the Location object; the coordinates come from the two
        // values above.
        Location l = new Location("MY LOCATION");
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Tags the saved file with the timestamp, the session's name and the location.
        CommonUtils.writeExifData(picture,timeStamp,fragment.session.getNama(),l );
        return picture;
    }

    /**
     * The only path that sets the "ID" argument. onCreateView reads it and calls equals on it, so
     * a fragment created without it fails with a NullPointerException.
     */
    public static EditProfileFragment newInstance(String param1) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putString("ID", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public EditProfileFragment() {
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editprofile, container, false);
        context = getContext();
        activity = getActivity();
        session=new SessionPrefs(context);
        // Assumes the application object is a MyBase; any other application class throws
        // ClassCastException.
        app = (MyBase) getActivity().getApplicationContext();

        ktpImage     =      view.findViewById(R.id.gbKtp);
        backButton    =      view.findViewById(R.id.backEditProf);
        nikInput      =      view.findViewById(R.id.txtNik);
        addressInput  =      view.findViewById(R.id.txtAlamat);
        birthInput    =      view.findViewById(R.id.txtLahir);
        phoneInput    =      view.findViewById(R.id.txtTelpon);
        emailInput    =      view.findViewById(R.id.txtEmail);
        saveButton    =      view.findViewById(R.id.btnSimpan);

        shimmerLayout= view.findViewById(R.id.shimmer_1);
        // The shimmer runs as a loading placeholder; this method never stops it.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();

        userId = getArguments().getString("ID");

        // When the profile belongs to someone other than the session user, email, birth date and
        // phone are hidden. The hidden fields are still read and sent on save.
        if(!userId.equals(session.getNik())){
            // Hide private fields on another user's profile
            emailInput.setVisibility(View.GONE);
            birthInput.setVisibility(View.GONE);
            phoneInput.setVisibility(View.GONE);
        }


        // Not cancelable. It is handed to ProfileLoadListener together with this fragment.
        final LoadingDialog loading = new LoadingDialog(context);
        loading.message = "Mohon Tunggu...";
        loading.setCancelable(false);
        loading.show();

        final HashMap<String, String> params = new HashMap<>();
        params.put("AKSI", "GETPROFILE");
        MapUtil.putParams(params, "USERNAME", "ID", userId);
        String finalURL = Server.getAkunUrl;
        JsonHelper.RequestTask task = new JsonHelper.RequestTask(finalURL, params);

        task.listener = new ProfileLoadListener(this, loading);
        // The request runs asynchronously, so the date and click setup below runs before any
        // response arrives.
        task.execute();

        calendar = Calendar.getInstance();
        // Neither formatter takes a locale, so month abbreviations follow the device default. The
        // field shows dd MMM yyyy while birthDate holds yyyy-MM-dd.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        TextInputEditText dateInputEditText = birthInput;
        DateFields.setDateText(calendar, dateFormat, dateInputEditText);
        birthDate = dateFormat2.format(calendar.getTime());
        birthInput.setOnClickListener(new BirthDateClickListener(this));


        ktpImage.setOnClickListener(view1 -> {
            CharSequence[] options = {"Camera", "Gallery"};
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Please Choose");

            // Which of the two options was tapped is handled by ImagePickerDialogListener.
            builder.setItems(options, new ImagePickerDialogListener(this));

            builder.create().show();
        });

        saveButton.setOnClickListener(view12 -> {
            if(photoChanged){
                photoStream = new ByteArrayOutputStream();
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
                // Base64.DEFAULT inserts line breaks every 76 characters, and those breaks go into
                // the request value.
                photoBase64 = Base64.encodeToString(photoStream.toByteArray(), Base64.DEFAULT);
            }else{
                photoBase64="";
            }

            LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.message = "Mohon Tunggu....";
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            HashMap<String, String> edtStruk = new HashMap<>();
            edtStruk.put("AKSI", "EDITPROFILE");
            edtStruk.put("USERNAME", Server.GETUSNA());
            edtStruk.put("ID", userId);
            edtStruk.put("NIK", nikInput.getText().toString());
            edtStruk.put("ALAMAT", addressInput.getText().toString());
            edtStruk.put("TGLLAHIR", birthDate);
            // Strips plus signs, spaces and hyphens. For example, "0812-34" becomes "081234", and
            // the check below turns it into "6281234".
            String telp = phoneInput.getText().toString().replaceAll("[+]", "").replaceAll(" ", "").replaceAll("-", "");
            // Replace a leading 0 with the 62 country code
            String valNoHP = telp.isEmpty() ? "" : telp.substring(0, 1);
            if (valNoHP == "0" || valNoHP.equals("0")) {
                telp = "62" + telp.substring(1, telp.length());
            }
            edtStruk.put("NOHP", telp.toString());
            edtStruk.put("EMAIL", emailInput.getText().toString());
            edtStruk.put("FOTOKTP", photoBase64);
            edtStruk.put("OLDKTP", oldKtp);
            JsonHelper.RequestTask request = new JsonHelper.RequestTask(Server.getAkunUrl, edtStruk);
            // SubmitResponseHandler2 receives the response together with this dialog.
            request.listener = new SubmitResponseHandler2(this,loadingDialog);
            request.execute();

        });

        // Finishes the whole host activity, not just this fragment.
        backButton.setOnClickListener(view1 -> activity.finish());

        return view;
    }

    /**
     * Opens a date picker on the fragment's calendar and writes the picked date back through
     * BirthDateSetListener.
     */
    public final class BirthDateClickListener implements View.OnClickListener {

        private final EditProfileFragment fragment;
        public BirthDateClickListener(EditProfileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            int mYear = fragment.calendar.get(Calendar.YEAR);
            int mMonth = fragment.calendar.get(Calendar.MONTH);
            int mDay = fragment.calendar.get(Calendar.DAY_OF_MONTH);

            BirthDateClickListener.BirthDateSetListener dateSetListener = new BirthDateClickListener.BirthDateSetListener(this);
            DatePickerDialog dialog = new DatePickerDialog(fragment.context, R.style.MyDatePickerDialogTheme,
                    dateSetListener, mYear, mMonth,mDay);
            DatePicker dp = dialog.getDatePicker();
            // Limits the picker so no date after the current moment can be chosen.
            dp.setMaxDate(System.currentTimeMillis());
            dialog.show();

        }


        /**
         * Receives the picked date and updates calendar, the visible field and birthDate together.
         */
        public final class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {

            private final BirthDateClickListener birthDateClickListener;

            public BirthDateSetListener(BirthDateClickListener birthDateClickListener) {
                this.birthDateClickListener = birthDateClickListener;
            }

            @Override
            public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                view.setMinDate(System.currentTimeMillis() - 1000L);
                // Writing into the shared calendar makes the next picker open on this date.
                // monthOfYear is zero-based, which matches Calendar.MONTH.
                birthDateClickListener.fragment.calendar.set(Calendar.YEAR, year);
                birthDateClickListener.fragment.calendar.set(Calendar.MONTH, monthOfYear);
                birthDateClickListener.fragment.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                TextInputEditText dateInputEditText =  birthDateClickListener.fragment.birthInput;

                DateFields.setDateText(birthDateClickListener.fragment.calendar, dateFormat, dateInputEditText);
                // This is the value the save handler sends as TGLLAHIR.
                birthDateClickListener.fragment.birthDate = dateFormat2.format(birthDateClickListener.fragment.calendar.getTime());
            }
        }

    }



}
