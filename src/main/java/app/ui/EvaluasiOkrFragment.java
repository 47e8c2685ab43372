/*
 * Shows an OKR evaluation form for one item, taken from the activity intent, and submits the
 * user's achievement with an optional photo. onCreateView binds the views, fills them from the
 * "DATA" OkrData extra and the "NAMADIV" string, and wires the listeners. The achievement field
 * switches between formatted display and plain digits as focus changes. The crop launcher is
 * registered at construction and its result goes to ResultCallback. The save handler encodes photo
 * as Base64 only when hasPhoto is true, then starts EvalSubmitTask with the item and a loading
 * dialog.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.ActivityResultLauncher;

import com.evrolor.octa.myborneo.R;

import app.callback.ResultCallback;
import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.model.OkrData;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageContract;

import java.io.ByteArrayOutputStream;

public class EvaluasiOkrFragment extends Fragment {
    public static final int REQUEST_CODE;
    public Context context;
    public FragmentActivity activity;
    public ByteArrayOutputStream photoStream;
    public Bitmap photo;
    /**
     * false until set, so a save without a photo sends an empty photoBase64.
     */
    public boolean hasPhoto = false;
    public String photoBase64;
    public SessionPrefs helper;
    public TextView divisiText;
    public EditText noteEdit;
    public TextView parameterText;
    public TextView unitText;
    public TextView targetText;
    public TextView unitText2;
    public TextView targetLabel;
    public EditText achievEdit;
    public ImageView flipImage;
    public TextView saveButton;
    public ImageView takePhotoButton;
    public ImageView backButton;

    /**
     * registerForActivityResult must be called before the fragment is created, which is why the
     * launcher is a final field set at construction.
     */
    public final ActivityResultLauncher photoLauncher;

    static {
        REQUEST_CODE = 0;
    }

    public EvaluasiOkrFragment() {
        // The photo launcher is created once, in the constructor, with CropImageContract and
        // ResultCallback(1, this).
        photoLauncher = (ActivityResultLauncher) registerForActivityResult(new CropImageContract(), new ResultCallback(1, this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fragment_evaluasiokr, container, false);
        context = this.getContext();
        activity = this.getActivity();
        helper = new SessionPrefs(context);
        divisiText = (TextView) view.findViewById( R.id.txtDivisi);
        parameterText = (TextView) view.findViewById( R.id.txtParameter);
        targetText = (TextView) view.findViewById( R.id.txtTarget);
        unitText = (TextView) view.findViewById( R.id.txtSatuan);
        unitText2 = (TextView) view.findViewById( R.id.txtSatuan2);
        targetLabel = (TextView) view.findViewById( R.id.lbTarget);
        noteEdit = (EditText) view.findViewById( R.id.txtKet);
        achievEdit = (EditText) view.findViewById( R.id.txtAchiev);
        backButton = (ImageView) view.findViewById( R.id.btnBackEval);
        flipImage = (ImageView) view.findViewById( R.id.imgTerbalik);
        ImageView photoView = (ImageView) view.findViewById( R.id.imgFoto);
        takePhotoButton = (ImageView) view.findViewById( R.id.takePhoto);
        ImageView infoButton = (ImageView) view.findViewById( R.id.btnInfo);
        saveButton = (TextView) view.findViewById( R.id.btnSimpan);

        Intent intent = activity.getIntent();
        // The intent must carry a DATA extra. If it is missing, item is null and the first use of
        // item.name throws NullPointerException.
        OkrData item = (OkrData) intent.getSerializableExtra("DATA");
        divisiText.setText(intent.getStringExtra("NAMADIV"));
        parameterText.setText(item.name);
        unitText.setText(item.unit);
        unitText2.setText(item.unit);
        String target = item.target;
        String achieve = item.achievement;
        // target is null-checked, and a missing actual shows as 0. Values present must be numeric.
        // Example: actual "1234.5" and target "1500" show "1,234.50/1,500.00", with separators
        // from the default locale.
        if (target != null) {
            String formattedTarget = String.format("%,.2f", Double.parseDouble(target));
            String formattedAchieve = String.format("%,.2f", achieve != null ? Double.parseDouble(achieve) : 0.0);
            targetText.setText(formattedAchieve + "/" + formattedTarget);
        } else {
            targetText.setText("0");
        }

        // A reverse value of "0" labels the figure Actual/Target with the up icon. Any other value
        // labels it Actual/Toleransi with the down icon. reverse must be non-null.
        if (item.reverse.equals("0")) {
            targetLabel.setText("Actual/Target");
            flipImage.setImageResource(R.drawable.uptwo);
        } else {
            targetLabel.setText("Actual/Toleransi");
            flipImage.setImageResource(R.drawable.downtwo);
        }

        achievEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Commas are stripped before formatting, so "1,500" reaches the formatter as
                    // "1500". An empty field is left untouched.
                    String raw = achievEdit.getText().toString().replaceAll("[,]", "");
                    if (!raw.isEmpty()) {
                        String formatted = CommonUtils.formatCurrencyNoSymbol(raw);
                        achievEdit.setText(formatted);
                    }
                } else {
                    // On gaining focus, commas are removed and the cursor is placed at the end, so
                    // "1,500" becomes "1500" with the selection at 4 and the user edits plain
                    // digits.
                    String raw = achievEdit.getText().toString().replaceAll("[,]", "");
                    achievEdit.setText(raw);
                    achievEdit.setSelection(raw.length());
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button reports RESULT_CANCELED to the caller before finishing.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        });

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String achievInput = achievEdit.getText().toString();
                // Input made only of commas counts as empty. For example, "," strips to "" and
                // shows the reminder toast instead of sending.
                if (!achievInput.replaceAll("[,]", "").equals("")) {
                    LoadingDialog progress = new LoadingDialog(context);
                    progress.message = "Mengirim Data...";
                    // Not cancelable, so the user cannot dismiss it while the data is being sent;
                    // this handler does not dismiss it either.
                    progress.setCancelable(false);
                    progress.show();

                    if (hasPhoto) {
                        photoStream = new ByteArrayOutputStream();
                        // JPEG at quality 100. Flag 0 is Base64.DEFAULT, which inserts line breaks
                        // into the encoded text.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
                        photoBase64 = Base64.encodeToString(photoStream.toByteArray(), 0);
                    } else {
                        photoBase64 = "";
                    }

                    new EvalSubmitTask(EvaluasiOkrFragment.this, item, progress).execute();
                } else {
                    CommonUtils.showCustomLongToast(context, "Silahkan Masukkan Pencapaian!");
                }
            }
        });

        return view;
    }

    /**
     * Passing null as the image uri leaves the image choice to the cropper's picker, which is set
     * here to offer both gallery and camera.
     */
    private void launchCamera() {
        CropImageOptions options = new CropImageOptions();
        options.imageSourceIncludeGallery = true;
        options.imageSourceIncludeCamera = true;
        CropImageContractOptions req = new CropImageContractOptions(null, options);
        photoLauncher.launch(req);
    }

}
