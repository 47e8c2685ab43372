/*
 * A bottom sheet for creating or editing one WorkItem. It fills its date, time, title, description
 * and photo views from the item, and the date, time and photo listeners write the user's choices
 * straight back into that item and into the shared calendar. On save it checks that title and
 * description are filled; submitWork then sets category and status from the work date and queues a
 * multipart upload with the optional photo Uri. The views and the calendar exist only after
 * onCreateView. The no-argument constructor leaves context null, and onCreate then closes the
 * sheet.
 */
package app.dialog;

import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import app.ui.MultipartRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.core.content.ContextCompat;
import androidx.activity.result.ActivityResultLauncher;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.image.ImageLoader;
import app.model.WorkItem;
import app.ui.MultiCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class WorkSheet extends BottomSheetDialogFragment {
    public final Context context;
    public final Activity activity;
    public final WorkItem work;
    public TextView headerText;
    public TextView dateText;
    public TextView fromText;
    public TextView toText;
    public EditText titleInput;
    public EditText descInput;
    public ImageView photoView;
    public Button saveButton;
    /**
     * Holds the photo shown in photoView, either loaded from the server in edit mode or supplied
     * for a new pick. PhotoOptionListener previews it when photoChanged is set.
     */
    public Bitmap photoBitmap;
    public final boolean editMode;
    public String title;
    /**
     * When true, a tap on the photo opens the View/Ubah/Hapus menu; when false, it goes straight
     * to the picker.
     */
    public boolean hasPhoto = false;
    /**
     * Tells PhotoOptionListener whether to preview the in-memory bitmap or load the stored file
     * from the server.
     */
    public boolean photoChanged = false;
    /**
     * Passed to submitWork as the photo to upload; null means no new photo.
     */
    public Uri photoUri;
    /**
     * Shared with DateClickListener and DateSetListener, which read and update it; created in
     * onCreateView.
     */
    public Calendar calendar;
    public WorkListener listener;
    public MyBase app;

    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public WorkSheet() {
        this(null, null, false, null);
    }

    public WorkSheet(Context context, FragmentActivity activity, boolean editMode, WorkItem work) {
        this.context = context;
        this.activity = activity;
        this.editMode = editMode;
        this.work = work;
    }


    // insert/update work
    public static void submitWork(WorkSheet sheet, Uri uri) {
        // The loading dialog cannot be cancelled, so it stays up until the success or error
        // callback, which both receive it, ends it.
        final Context context = sheet.context;
        final LoadingDialog loading = new LoadingDialog(context);
        loading.setCancelable(false);
        loading.message = "Mohon Tunggu...";
        loading.show();

        final WorkItem work = sheet.work;
        final String date = work.date;
        final Date currentDate = CommonUtils.getCurrentDate();
        // category and status depend on whether the work date has already been reached
        if (CommonUtils.parseDate(new SimpleDateFormat("yyyy-MM-dd", new Locale("id")), date).getTime() <= currentDate.getTime()) {
            work.category = "R";
            work.status = "F";
        } else {
            work.category = "W";
            work.status = "W";
        }
        final String url = Server.workplanUrl;
        final OkrListCallback listener = new OkrListCallback(sheet, loading);
        final ErrorDialogCallback errorListener = new ErrorDialogCallback(sheet, loading);
        final MultipartRequest request = new WorkUploadRequest(sheet, url, listener, errorListener, uri);
        // An initial timeout of 0 ms is set, with the default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes to the application-wide queue through MyBase.instance, not through the
        // app field.
        MyBase.instance.getRequestQueue().add(request);
    }

    /**
     * This is a field initializer, so it registers while the fragment is being constructed, before
     * it is created, which registerForActivityResult requires. The crop result goes to
     * MultiCallback.
     */
    public final ActivityResultLauncher<CropImageContractOptions> pickerLauncher = registerForActivityResult(new CropImageContract(), new MultiCallback(3, this));

    public static void launchPicker(WorkSheet sheet){
        // The picker offers both camera and gallery and locks the crop to a 5:3 ratio.
        CropImageOptions options = new CropImageOptions();
        options.imageSourceIncludeCamera = true;
        options.imageSourceIncludeGallery = true;
        options.aspectRatioX = 5;
        options.aspectRatioY = 3;
        options.fixAspectRatio = true;
        CropImageContractOptions request = new CropImageContractOptions(null, options);
        sheet.pickerLauncher.launch(request);
    }

    public interface WorkListener {
        void onWorkChanged(final WorkItem item);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The application object is kept so the touch handler below can reset its idleTimeout.
        app = (MyBase) activity.getApplicationContext();
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new ShowListener());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        // Context is null only through the no-argument constructor. Such a sheet has no WorkItem
        // to show, so it is dismissed before any view is built.
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_addwork, container, false);

        // Resizing the window for the keyboard keeps the text fields and the save button reachable
        // while typing.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        titleInput = view.findViewById(R.id.txtJudul);
        headerText = view.findViewById(R.id.txtTitle);
        dateText = view.findViewById(R.id.txtTanggal);
        fromText = view.findViewById(R.id.txtDari);
        toText = view.findViewById(R.id.txtSampai);
        descInput = view.findViewById(R.id.txtDesk);
        photoView = view.findViewById(R.id.imgFoto);
        saveButton = view.findViewById(R.id.btnSave);

        titleInput.requestFocus();

        // A fresh instance is created here and then set to work.date in both branches below.
        calendar = Calendar.getInstance();

        Locale locale = new Locale("id");
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
        SimpleDateFormat dayDateFormat = new SimpleDateFormat("EEEE, dd MMM yyyy", locale);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", locale);

        // Any touch on the sheet's root resets the app's idle counter. Returning true consumes the
        // touch at the root.
        view.setOnTouchListener((v, event) -> {
            app.idleTimeout = 0L;
            return true;
        });

        // Both modes fill the date label and the time labels from work; work.date must be in
        // yyyy-MM-dd and the times in full date-time form. Edit mode also fills the title, the
        // description and the stored photo.
        if (!editMode) {
            calendar.setTime(CommonUtils.parseDate(dateFormat, work.date));
            final long currTime = calendar.getTimeInMillis();
            dateText.setText(dayDateFormat.format(currTime));
            final String fromTime = CommonUtils.reformatDate(work.startTime, dateTimeFormat, timeFormat);
            final String toTime = CommonUtils.reformatDate(work.endTime, dateTimeFormat, timeFormat);
            fromText.setText(fromTime);
            toText.setText(toTime);
            // title is set by the caller, not by this class, so the header stays empty if the
            // caller never assigns it.
            headerText.setText(title);
            photoView.setColorFilter(ContextCompat.getColor(context, R.color.putih), PorterDuff.Mode.MULTIPLY);
        } else {
            calendar.setTime(CommonUtils.parseDate(dateFormat, work.date));
            final long currTime = calendar.getTimeInMillis();
            dateText.setText(dayDateFormat.format(currTime));

            final String fromTime = CommonUtils.reformatDate(work.startTime, dateTimeFormat, timeFormat);
            final String toTime = CommonUtils.reformatDate(work.endTime, dateTimeFormat, timeFormat);
            fromText.setText(fromTime);
            toText.setText(toTime);
            headerText.setText(title);
            titleInput.setText(work.title);
            descInput.setText(work.description);

            final String fileName = work.photoB;
            // An empty photoB means no photo. The value must not be null, because equals is
            // called on it.
            if (!fileName.equals("")) {
                final String fileUrl = Server.fileManUrl + "work/" + fileName;
                ImageLoader.prepare(String.valueOf(Calendar.getInstance().getTimeInMillis()), ImageLoader.with(context).asBitmap().load(fileUrl), R.drawable.takepoto, R.drawable.takepoto)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false from both callbacks lets Glide still put the
                                // result or the failure drawable into photoView. Only a successful
                                // load sets hasPhoto, and photoChanged stays false, so "View"
                                // reloads from the server.
                                photoView.setImageBitmap(resource);
                                photoBitmap = resource;
                                hasPhoto = true;
                                photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                                photoView.setPadding(0, 0, 0, 0);
                                photoView.setImageTintList(null);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }
                        }).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView);
            } else {
                photoView.setColorFilter(ContextCompat.getColor(context, R.color.putih), PorterDuff.Mode.MULTIPLY);
            }
        }

        /** onclick handler */
        photoView.setOnClickListener(v -> {
            // Every option in the menu acts on the photo already present, so it is shown only
            // after a load or pick has set hasPhoto.
            if (hasPhoto) {
                final String[] array = {"View", "Ubah", "Hapus"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Please Choose");
                builder.setItems(array, new PhotoOptionListener(this, v));
                builder.create().show();
            } else {
                launchPicker(this);
            }
        });

        // dayDateFormat renders the label and dateFormat produces the stored work.date.
        dateText.setOnClickListener(new DateClickListener(this, dayDateFormat, dateFormat));
        fromText.setOnClickListener(new StartTimeClickListener(this, dateTimeFormat));
        toText.setOnClickListener(new EndTimeClickListener(this, dateTimeFormat));
        saveButton.setOnClickListener(v -> {
            try {
                // The title is checked before the description, so only the first missing field is
                // reported. The save is refused until both are non-empty.
                if (titleInput.getText().toString().equals("")) {
                    CommonUtils.showCustomShortToast(context, "Silahkan masukkan nama aktivitas!");
                } else if (descInput.getText().toString().equals("")) {
                    CommonUtils.showCustomShortToast(context, "Silahkan masukkan deskripsi aktivitas!");
                } else {
                    // photoUri is still null unless a new photo was picked, so edits without a new
                    // photo upload no file.
                    submitWork(this, photoUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
