/*
 * Lets the user record an achievement value, a remark and an optional cropped photo for one KPI
 * parameter, then submits them. The ParamItem under DATA in the host activity's intent fills the
 * name, unit, note and actual/target line, and its inverse flag picks the direction label and
 * icon. The crop launcher is registered in the constructor. The save handler reads photo and
 * hasPhoto, JPEG-compresses and Base64-encodes the bitmap into photoBase64, and starts
 * EvalSubmitTask2 with this fragment, the item and a loading dialog.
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

import app.callback.CallbackDispatcher;
import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.model.ParamItem;

import com.evrolor.octa.myborneo.ActWebview;
import com.evrolor.octa.myborneo.R;

import java.io.ByteArrayOutputStream;

public class EvaluationFragment extends androidx.fragment.app.Fragment {

    public static final int   DEFAULT_CODE = 0x00;
    public Context context;
    public             androidx.fragment.app.FragmentActivity activity;
    public             SessionPrefs              sessionPrefs;
    public             TextView   nameText, parameterText, targetText, unitText, targetLabel, unitText2, saveButton, noteText;
    public             EditText   remarkInput,  achievementInput;
    public             ImageView  backButton,  takePhotoButton, directionImage, infoButton;
    /**
     * photo must be non-null whenever hasPhoto is true, because the save handler compresses it
     * without a check.
     */
    public Bitmap photo;
    public ByteArrayOutputStream photoStream;
    /**
     * Rebuilt on every save. It is the empty string when hasPhoto is false.
     */
    public             String photoBase64;
    public boolean             hasPhoto = false;
    public final androidx.activity.result.ActivityResultLauncher pickPhotoLauncher;

    /**
     * registerForActivityResult must run before the fragment is created, so the crop launcher is
     * registered here. Its result goes to a CallbackDispatcher built with 6 and this fragment.
     */
    public EvaluationFragment() {
        com.canhub.cropper.CropImageContract contract = new com.canhub.cropper.CropImageContract();
        pickPhotoLauncher = registerForActivityResult(contract, new CallbackDispatcher(6, this));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_evaluasi, viewGroup, false);
        this.context = getContext();
        this.activity = getActivity();
        this.sessionPrefs = new SessionPrefs(this.context);
        this.nameText = (TextView) inflate.findViewById(R.id.txtNama);
        this.parameterText = (TextView) inflate.findViewById(R.id.txtParameter);
        this.targetText = (TextView) inflate.findViewById(R.id.txtTarget);
        this.unitText = (TextView) inflate.findViewById(R.id.txtSatuan);
        this.unitText2 = (TextView) inflate.findViewById(R.id.txtSatuan2);
        this.targetLabel = (TextView) inflate.findViewById(R.id.lbTarget);
        this.remarkInput = (EditText) inflate.findViewById(R.id.txtKet);
        this.achievementInput = (EditText) inflate.findViewById(R.id.txtAchiev);
        this.backButton = (ImageView) inflate.findViewById(R.id.btnBackEval);
        this.directionImage = (ImageView) inflate.findViewById(R.id.imgTerbalik);
        ImageView photoView = (ImageView) inflate.findViewById(R.id.imgFoto);
        this.takePhotoButton = (ImageView) inflate.findViewById(R.id.takePhoto);
        this.infoButton = (ImageView) inflate.findViewById(R.id.btnInfo);
        this.saveButton = (TextView) inflate.findViewById(R.id.btnSimpan);
        this.noteText = (TextView) inflate.findViewById(R.id.txtKete);
        Intent intent = this.activity.getIntent();
        // The intent must carry a ParamItem under DATA. data and its inverse field are
        // dereferenced below without null checks.
        ParamItem data = (ParamItem) intent.getSerializableExtra("DATA");
        this.nameText.setText(intent.getStringExtra("NAMA"));
        this.parameterText.setText(data.name);
        this.unitText.setText(data.unit);
        this.unitText2.setText(data.unit);
        if (data.note == null || data.note.equals("")) {
            this.noteText.setVisibility(View.GONE);
        } else {
            this.noteText.setText(data.note);
            this.noteText.setVisibility(View.VISIBLE);
        }
        String target = data.target;
        String actual = data.achieved;
        if (target != null) {
            // Shows actual/target rounded to whole numbers with grouping, so achieved "1500.4" and
            // target "2000" give "1,500/2,000". A null actual counts as 0, and a null target shows
            // just "0" whatever the actual is.
            this.targetText.setText(String.format("%,.0f", actual != null ? Double.parseDouble(actual) : 0.0) + "/" + String.format("%,.0f", Double.parseDouble(target)));
        } else {
            this.targetText.setText("0");
        }
        // Only the exact string "0" selects Actual/Target with the up icon. Any other value,
        // including an empty one, selects Actual/Toleransi with the down icon.
        if (data.inverse.equals("0")) {
            this.targetLabel.setText("Actual/Target");
            this.directionImage.setImageResource(R.drawable.uptwo);
        } else {
            this.targetLabel.setText("Actual/Toleransi");
            this.directionImage.setImageResource(R.drawable.downtwo);
        }
        this.achievementInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                // On losing focus, commas are stripped and the number is reformatted by
                // CommonUtils.formatCurrencyNoSymbol, and an empty field is left as is. On gaining
                // focus, commas are removed and the cursor moves to the end, so "1,500" becomes
                // "1500" for editing.
                if (!hasFocus) {
                    String numericInput = EvaluationFragment.this.achievementInput.getText().toString().replaceAll("[,]", "");
                    if (!numericInput.isEmpty()) {
                        EvaluationFragment.this.achievementInput.setText(CommonUtils.formatCurrencyNoSymbol(numericInput));
                    }
                    return;
                }
                String numericInput = EvaluationFragment.this.achievementInput.getText().toString().replaceAll("[,]", "");
                EvaluationFragment.this.achievementInput.setText(numericInput);
                EvaluationFragment.this.achievementInput.setSelection(numericInput.length());
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                EvaluationFragment.this.activity.setResult(Activity.RESULT_CANCELED);
                EvaluationFragment.this.activity.finish();
            }
        });
        this.takePhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                com.canhub.cropper.CropImageOptions options = new com.canhub.cropper.CropImageOptions();
                options.imageSourceIncludeGallery = true;
                options.imageSourceIncludeCamera = true;
                // The cropper offers both camera and gallery. The null first argument passes no
                // preselected image.
                com.canhub.cropper.CropImageContractOptions request = new com.canhub.cropper.CropImageContractOptions(null, options);
                EvaluationFragment.this.pickPhotoLauncher.launch(request);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Commas and dots are removed before the emptiness check, so input made only of
                // separators, such as ",.", is rejected like an empty field.
                if (!EvaluationFragment.this.achievementInput.getText().toString().replaceAll("[,.]", "").equals("")) {
                    LoadingDialog loadingDialog = new LoadingDialog(EvaluationFragment.this.context);
                    loadingDialog.message = "Mengirim Data...";
                    loadingDialog.setCancelable(false);
                    // The non-cancellable dialog is shown before the compression, which may be
                    // slow, and is then handed to EvalSubmitTask2.
                    loadingDialog.show();
                    if (EvaluationFragment.this.hasPhoto) {
                        EvaluationFragment.this.photoStream = new ByteArrayOutputStream();
                        // Quality 100 keeps full JPEG quality, and a new stream each save keeps
                        // old bytes out. Base64 flag 0 is DEFAULT, which inserts line breaks into
                        // the encoded text.
                        EvaluationFragment.this.photo.compress(Bitmap.CompressFormat.JPEG, 100, EvaluationFragment.this.photoStream);
                        EvaluationFragment.this.photoBase64 = Base64.encodeToString(EvaluationFragment.this.photoStream.toByteArray(), 0);
                    } else {
                        EvaluationFragment.this.photoBase64 = "";
                    }
                    // data is the item read from the intent in onCreateView and captured by this
                    // listener.
                    new EvalSubmitTask2(EvaluationFragment.this, data, loadingDialog).execute(new Void[0]);
                } else {
                    CommonUtils.showCustomLongToast(EvaluationFragment.this.context, "Silahkan Masukkan Pencapaian!");
                }
            }
        });
        this.infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Opens a web view with action PANDUAN, title KPI and the URL held in the urlkpi
                // string resource.
                Intent kpi = new Intent(EvaluationFragment.this.context, ActWebview.class);
                kpi.putExtra("aksi", "PANDUAN");
                kpi.putExtra("judul", "KPI");
                kpi.putExtra("url", EvaluationFragment.this.getResources().getString(R.string.urlkpi));
                EvaluationFragment.this.startActivity(kpi);
            }
        });
        return inflate;
    }
}
