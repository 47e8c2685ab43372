/*
 * Shows one checklist item held in an OtpRequestData. It fills the answer widget that matches the
 * item's type from a JSON list of labels, loads the saved photo with Glide, then sets listeners.
 * Helper listener classes in this package get the sheet itself and work on its public fields, so
 * checklistData, hasPhoto, photoUri and photoBitmap are state shared with them. Saving goes
 * through upload, which queues a Volley request on the app-wide queue. Status changes go through
 * sendStatus, which posts form fields with JsonHelper.CancellableRequestTask. Picked images come
 * back through pickLauncher, which the constructor registers before the fragment is created, as
 * the Activity Result API requires.
 */
package app.dialog;

import com.evrolor.octa.myborneo.tools.MyBase;
import androidx.activity.result.ActivityResultCallback;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.android.volley.Request;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import androidx.activity.result.ActivityResultLauncher;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import androidx.core.content.ContextCompat;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.Volley;
import app.util.Outlines;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.slider.Slider;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

import app.callback.ResultCallback;
import app.image.ImageLoader;
import app.model.OtpRequestData;
import app.util.MapUtil;

/**
 * Bottom sheet for one checklist item. The field mode selects the behaviour in onCreateView: 1 lets the user
 * answer, 2 is for approval, and any other value is read-only.
 */
public final class CeklistSheet extends BottomSheetDialogFragment {
    /**
     * Used for dialogs, Glide and resources; null only when the system rebuilds the sheet through
     * the no-argument constructor.
     */
    public final Context context;
    /**
     * Held by reference, so writes made here (note and status in upload) reach the caller's
     * object.
     */
    public final OtpRequestData checklistData;
    /**
     * Read only for resources in highlightChoice, so that method needs a sheet built with an
     * activity.
     */
    public final Activity activity;
    public int mode = 0;
    /**
     * Set from outside the sheet, if at all; nothing in this class assigns it.
     */
    public SelectionListener listener;

    /**
     * Every view field below is bound in onCreateView and is null before it runs, so listeners
     * must not reach these fields earlier.
     */
    public TextView titleText, questionText, infoText;
    public Slider progressSlider;
    public TextView prc1Text, prc2Text;
    public TextView rb21Button, rb22Button;
    public RadioGroup rb3Group, rb5Group;
    public RadioButton rb31, rb32, rb33, rb51, rb52, rb53, rb54, rb55;

    public LinearLayout rb2Layout, rb3Layout, rb5Layout, prcLayout;
    public ImageView photoView;
    public EditText descInput;
    public TextView submitButton;

    public LinearLayout approvalLayout;
    public TextView acceptButton, rejectButton;

    /**
     * Holds the server photo once Glide has decoded it.
     */
    public Bitmap photoBitmap;

    /**
     * Passed to upload as the image path; nothing in this class assigns it.
     */
    public Uri photoUri;
    /**
     * Turned true here only when the server photo loads. PhotoClickListener reads it to choose
     * between the photo menu and the picker.
     */
    public boolean hasPhoto = false;
    /**
     * Cleared when the Glide load succeeds.
     */
    public boolean photoLoading = false;
    /**
     * Final and assigned in the constructor, so it is registered before the fragment reaches its
     * created state.
     */
    public final ActivityResultLauncher<CropImageContractOptions> pickLauncher;


    /**
     * PhotoClickListener calls this only once hasPhoto is true. Choices are handled by
     * PhotoDialogClickListener, which receives the sheet and the tapped view.
     */
    public static void showPhotoMenu(CeklistSheet sheet, View view) {
        // Item order sets the index that PhotoDialogClickListener receives: 0, 1 and 2 in this
        // order.
        String[] items = {"View", "Ubah", "Hapus"};
        AlertDialog.Builder builder = new AlertDialog.Builder(sheet.context);
        builder.setTitle("Please Choose");
        builder.setItems(items, new PhotoDialogClickListener(sheet, view));
        builder.create().show();
    }

    public static void launchPhotoPicker(CeklistSheet sheet) {

        // Both gallery and camera are offered, and the crop is locked to 5:3; for example, a crop
        // 1000 px wide is 600 px tall.
        CropImageOptions options = new CropImageOptions();
        options.imageSourceIncludeGallery = true;
        options.imageSourceIncludeCamera = true;
        options.aspectRatioX = 5;
        options.aspectRatioY = 3;
        options.fixAspectRatio = true;

        // No source Uri is given, so the image comes from whichever gallery or camera source the
        // options allow.
        CropImageContractOptions request = new CropImageContractOptions( null, options );
        // The result returns through the ResultCallback that the constructor bound to this
        // launcher.
        sheet.pickLauncher.launch(request);

    }

    /**
     * Copies the typed description into checklistData and marks its status O. It then shows a
     * loading dialog and queues a ChecklistUpdateRequest to the task URL. QuestionLoadCallback
     * handles the reply and ToastErrorCallback handles a failure; both get the dialog. imagePath
     * is whatever the caller passes; the shown caller passes photoUri.
     */
    public static void upload(CeklistSheet sheet, Uri imagePath) {

        // checklistData is changed before sending, so it keeps the new note and status even if the
        // request later fails.
        sheet.checklistData.note = sheet.descInput.getText().toString();
        sheet.checklistData.status = "O";

        LoadingDialog dialog = new LoadingDialog(sheet.context);
        // Not cancellable, so the user stays blocked until one of the two callbacks receives the
        // dialog.
        dialog.setCancelable(false);
        dialog.message = "Mohon Tunggu...";
        dialog.show();

        Request request = new app.dialog.ChecklistUpdateRequest(sheet, Server.tugasUrl,
                new app.dialog.QuestionLoadCallback(sheet, dialog), new app.dialog.ToastErrorCallback(sheet, dialog), imagePath);

        // Initial timeout of 0 ms, together with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyBase.instance.getRequestQueue().add(request);

    }

    /**
     * Sends a new status for this item, keyed by its checklist detail ID and parameter ID. Unlike
     * upload, the dialog is not shown here. Instead it goes to Outlines.showForRequest, which
     * returns the map that the fields are added to.
     */
    public static void sendStatus(CeklistSheet sheet, String status) {

        LoadingDialog dialog = new LoadingDialog(sheet.context);
        dialog.setCancelable(false);
        dialog.message = "Please Wait...";

        HashMap<String, String> params = Outlines.showForRequest(dialog);
        MapUtil.putParams(params, "USERNAME", "AKSI", "UPDSTSDTCL");
        params.put("IDDTCL", sheet.checklistData.checklistDetailId);
        params.put("IDPAR", sheet.checklistData.paramId);
        params.put("STATUS", status);

        // UpdateResponseHandler gets the sheet and the dialog to handle the reply; execute starts
        // the task.
        new JsonHelper.CancellableRequestTask(Server.tugasUrl, params, new app.dialog.UpdateResponseHandler(sheet, dialog)).execute();


    }

    /**
     * Inflates bottom_ceklist and binds each view field. It then fills title, note and question,
     * sets up the answer widget for checklistData.type, loads the photo when one is required, and
     * wires listeners by mode. It reads checklistData directly, so a sheet without data fails
     * here.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bottom_ceklist, container, false);
        requireDialog().getWindow().setSoftInputMode(16);
        titleText = rootView.findViewById( R.id.txtJudul);
        questionText = rootView.findViewById( R.id.txtQuest);
        descInput = rootView.findViewById( R.id.txtKet);
        photoView = rootView.findViewById( R.id.takePhoto);
        submitButton = rootView.findViewById( R.id.btnSimpan);
        infoText   = rootView.findViewById( R.id.txtInfo);
        prcLayout  = rootView.findViewById( R.id.lyPRC);

        progressSlider = rootView.findViewById( R.id.sliderProgress);
        prc1Text = rootView.findViewById( R.id.txtPrc1);
        prc2Text = rootView.findViewById( R.id.txtPrc2);

        rb2Layout = rootView.findViewById( R.id.lyRB2);
        rb21Button = rootView.findViewById( R.id.btnRB21);
        rb22Button = rootView.findViewById( R.id.btnRB22);

        rb3Layout = rootView.findViewById( R.id.lyRB3);
        rb3Group = rootView.findViewById( R.id.radio_RB3);
        rb31 = rootView.findViewById( R.id.rb31);
        rb32 = rootView.findViewById( R.id.rb32);
        rb33 = rootView.findViewById( R.id.rb33);

        rb5Layout = rootView.findViewById( R.id.lyRB5);
        rb5Group = rootView.findViewById( R.id.radio_RB5);
        rb51 = rootView.findViewById( R.id.rb51);
        rb52 = rootView.findViewById( R.id.rb52);
        rb53 = rootView.findViewById( R.id.rb53);
        rb54 = rootView.findViewById( R.id.rb54);
        rb55 = rootView.findViewById( R.id.rb55);

        approvalLayout = rootView.findViewById( R.id.lyApr);
        acceptButton = rootView.findViewById( R.id.btnTerima);
        rejectButton = rootView.findViewById( R.id.btnTolak);



        titleText.setText(checklistData.param);
        descInput.setText(checklistData.note);
        questionText.setText(checklistData.question);

        try {
            // answerList is a JSON object whose keys "1", "2", ... hold the label text. A missing
            // key or a bad progress number throws into the catch below and stops the setup
            // partway.
            JSONObject obj = new JSONObject(checklistData.answerList);

            if (checklistData.type.equals("PRC")) {
              prcLayout.setVisibility(View.VISIBLE);

              // progress is a numeric string; for example, "40" sets the slider to 40.0.
              float progress = (float) Double.parseDouble(checklistData.progress);
              progressSlider.setValue(progress);

              prc1Text.setText(obj.getString("1"));
              prc2Text.setText(obj.getString("2"));

          } else if (checklistData.type.equals("RB2")) {
              rb2Layout.setVisibility(View.VISIBLE);
              rb21Button.setText(obj.getString("1"));
              rb22Button.setText(obj.getString("2"));

              // Answer "2" passes Y, which fills rb22. Answer "1" passes N, which fills rb21. Any
              // other answer, including an empty one, leaves both buttons plain.
              if (checklistData.answer.equals("2")) {
                  highlightChoice("Y");
              } else if (checklistData.answer.equals("1")) {
                  highlightChoice("N");
              } else {
                  highlightChoice("");
              }


          } else if (checklistData.type.equals("RB3")) {
              rb3Layout.setVisibility(View.VISIBLE);
              rb31.setText(obj.getString("1"));
              rb32.setText(obj.getString("2"));
              rb33.setText(obj.getString("3"));

              // Each button is checked only when answer equals its key. For example, answer "2"
              // checks rb32 alone, and an empty answer checks none.
              rb31.setChecked(checklistData.answer.equals("1"));
              rb32.setChecked(checklistData.answer.equals("2"));
              rb33.setChecked(checklistData.answer.equals("3"));

          } else if (checklistData.type.equals("RB5")) {
              rb5Layout.setVisibility(View.VISIBLE);
              rb51.setText(obj.getString("1"));
              rb52.setText(obj.getString("2"));
              rb53.setText(obj.getString("3"));
              rb54.setText(obj.getString("4"));
              rb55.setText(obj.getString("5"));

              rb51.setChecked(checklistData.answer.equals("1"));
              rb52.setChecked(checklistData.answer.equals("2"));
              rb53.setChecked(checklistData.answer.equals("3"));
              rb54.setChecked(checklistData.answer.equals("4"));
              rb55.setChecked(checklistData.answer.equals("5"));
            }

            } catch (Exception e) {
           // The failure is only printed. The sheet still opens with whatever was set before the
           // exception, and the later photo and mode setup still runs.
           e.printStackTrace();
        }


        // Any other photoRequired value leaves the photo view as the layout has it, with no load.
        if (checklistData.photoRequired == 1) {
            photoView.setVisibility(View.VISIBLE);
            String photo = checklistData.image;

            // An empty image name means no saved photo, so the placeholder is tinted with putih
            // instead of loading anything.
            if (!(photo.equals(""))) {

                // The current time in milliseconds gives ImageLoader.prepare a new cache value
                // each time the sheet opens.
                Calendar c = Calendar.getInstance();
                long time = c.getTimeInMillis();
                String cache = String.valueOf(time);

                // The URL is fileManUrl plus "ceklist/" plus the image name. prepare also receives
                // the takepoto drawable twice, and the builder it returns is extended below.
                ImageLoader.prepare(cache, Glide.with(context)
                        .asBitmap()
                        .load(Server.fileManUrl + "ceklist/" + photo),
                        R.drawable.takepoto,
                        R.drawable.takepoto)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public final boolean onResourceReady(Bitmap result, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // On success the bitmap replaces the placeholder with no padding
                                // or tint. hasPhoto turns true, so in answer mode the next tap
                                // opens the menu instead of the picker.
                                Bitmap bitmap = result;
                                photoView.setImageBitmap(bitmap);
                                photoBitmap = bitmap;
                                photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                                photoView.setPadding(0, 0, 0, 0);
                                photoView.setImageTintList(null);
                                photoLoading = false;
                                hasPhoto = true;
                                // Returning false lets Glide still deliver the bitmap to the
                                // target given to into.
                                return false;
                            }

                            @Override
                            public final boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false lets the target handle the failure as usual;
                                // hasPhoto stays false.
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(photoView);
            } else {


              int color = ContextCompat.getColor(context, R.color.putih);
              this.photoView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }

        }

        // mode 1: answers can be filled in, mode 2: approval, otherwise read-only
        if (mode == 1) {
            // rb21 gets the No listener and rb22 the Yes listener, which matches the N and Y cases
            // in highlightChoice.
            infoText.setText("Pastikan response Anda telah sesuai dan benar adanya. Masing - masing response akan divalidasi oleh tim di cabang ini");
            photoView.setOnClickListener(new PhotoClickListener(this));
            submitButton.setOnClickListener(new SubmitClickListener2(this));
            rb21Button.setOnClickListener(new NoOptionClickListener(this));
            rb22Button.setOnClickListener(new YesOptionClickListener(this));
            rb3Group.setOnCheckedChangeListener(new PercentRadioListener(this));
            rb5Group.setOnCheckedChangeListener(new LevelRadioListener(this));
            progressSlider.addOnChangeListener(new ParamSliderListener(this));



        } else {

            // Approval locks the answer: the slider is disabled, the radio buttons are made
            // unclickable and the description is made unfocusable. The RB2 buttons get no listener
            // in this branch, so taps on them do nothing.
            if (mode == 2) {
                infoText.setText("Silahkan pilih Approve jika ceklist di atas sudah benar dan sesuai, atau Reject jika ceklist di atas tidak sesuai agar di revisi.");
                submitButton.setVisibility(View.GONE);

                progressSlider.setEnabled(false);
                rb31.setClickable(false);
                rb32.setClickable(false);
                rb33.setClickable(false);

                rb51.setClickable(false);
                rb52.setClickable(false);
                rb53.setClickable(false);
                rb54.setClickable(false);
                rb55.setClickable(false);

                descInput.setFocusable(false);
                descInput.setLongClickable(false);


                approvalLayout.setVisibility(View.VISIBLE);
                photoView.setOnClickListener(new ConfirmClickListener(this));
                rejectButton.setOnClickListener(new WaitingStatusListener(this));
                acceptButton.setOnClickListener(new CancelStatusListener(this));
            } else {

                // Same locking as approval, but the approval row is hidden and the submit button
                // turns into a Close button.
                infoText.setText("Ceklist di atas berdasarkan kondisi saat dilakukan ceklist. Perlu dilakukan evaluasi untuk memastikan report di atas benar adanya");
                progressSlider.setEnabled(false);
                rb31.setClickable(false);
                rb32.setClickable(false);
                rb33.setClickable(false);

                rb51.setClickable(false);
                rb52.setClickable(false);
                rb53.setClickable(false);
                rb54.setClickable(false);
                rb55.setClickable(false);

                descInput.setFocusable(false);
                descInput.setLongClickable(false);


                approvalLayout.setVisibility(View.GONE);
                submitButton.setText("Close");
                photoView.setOnClickListener(new SubmitClickListener(this));
                submitButton.setOnClickListener(new CloseClickListener(this));
            }
        }

        return rootView;
    }

    /**
     * Styles the two RB2 buttons. "Y" gives rb22 buttonprimary with white text, "N" does the same
     * for rb21, and any other value resets both to cardborder with black text. value must not be
     * null, since equals is called on it.
     */
    public final void highlightChoice(String value) {
        if (value.equals("Y")) {
            rb21Button.setBackgroundResource(R.drawable.cardborder);
            rb21Button.setTextColor(activity.getResources().getColor(R.color.black));
            rb22Button.setBackgroundResource(R.drawable.buttonprimary);
            rb22Button.setTextColor(activity.getResources().getColor(R.color.putih));
        } else if (value.equals("N")) {
            rb21Button.setBackgroundResource(R.drawable.buttonprimary);
                rb21Button.setTextColor(activity.getResources().getColor(R.color.putih));
                rb22Button.setBackgroundResource(R.drawable.cardborder);
                rb22Button.setTextColor(activity.getResources().getColor(R.color.black));
            } else {
                rb21Button.setBackgroundResource(R.drawable.cardborder);
                rb21Button.setTextColor(activity.getResources().getColor(R.color.black));
                rb22Button.setBackgroundResource(R.drawable.cardborder);
                rb22Button.setTextColor(activity.getResources().getColor(R.color.black));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the theme the dialog would get by default.
        setStyle(STYLE_NORMAL, 0);
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog; the show
        // listener acts each time the dialog appears.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(bundle);
        dialog.setOnShowListener(new SheetShowListener());
        return dialog;
    }

    /**
     * The caller implements this to receive the checklist item after it changes.
     */
    public interface SelectionListener {
        void onChecklistUpdated(OtpRequestData data);
    }


    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public CeklistSheet() {
        this(null, null, null, 0);
    }

    /**
     * Registers the crop launcher before storing the caller's objects; the launcher field is
     * final, so this must happen during construction.
     */
    public CeklistSheet(Context context, FragmentActivity activity1, OtpRequestData data, int modes) {

        pickLauncher = registerForActivityResult(new CropImageContract(), (ActivityResultCallback) new ResultCallback(3, this));


            this.context = context;
            this.activity = activity1;
            this.checklistData = data;
            mode = modes;
    }


}
