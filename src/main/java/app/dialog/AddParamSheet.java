/*
 * Shows a bottom sheet for creating, editing or deleting a measurement parameter on the KPI
 * server. The caller builds it with a context, an activity and an edit flag. In edit mode the
 * caller must set paramName, paramUnit, paramMethod and paramCode before showing it, so that
 * onCreateView can fill the form. Save and delete clicks first check the network and open a
 * non-cancelable loading dialog. They then send a BUATPARAM request whose ISEDIT is Y, N or D.
 * ParamSaveCallbackA (save) or ParamSaveCallbackB (delete) handles the reply and, on success,
 * calls addedListener and closes the sheet.
 */
package app.dialog;

import app.util.Outlines;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.MapUtil;

public final class AddParamSheet extends BottomSheetDialogFragment {
    /**
     * Optional; ParamSaveCallbackA and ParamSaveCallbackB call onDone on it after a successful
     * reply, just before dismissing the sheet.
     */
    public ParamAddedListener addedListener;
    public final Context context;
    public final Activity activity;
    /**
     * True prefills the form from the param fields and shows the delete button; it also makes a
     * save send ISEDIT Y instead of N.
     */
    public final boolean editMode;
    public TextInputEditText nameInput;
    public TextInputEditText unitInput;
    public AutoCompleteTextView methodInput;
    public Button saveButton;
    public Button deleteButton;
    public String paramName;
    public String paramUnit;
    /**
     * Server code for the method: "0" selects Berbanding Lurus when the form is filled, and any
     * other value selects Berbanding Terbalik.
     */
    public String paramMethod;
    /**
     * Key of the edited parameter, sent as KODE; on save a null is sent as an empty string.
     */
    public String paramCode;
    /**
     * Holds the two method labels offered by methodInput's drop-down list.
     */
    public ArrayList<String> unitOptions;

    public interface ParamAddedListener {
        void onDone();
    }

    /**
     * Used by the system when it rebuilds a shown sheet after a turn or a restore; without its
     * caller's data that sheet closes at once (onCreate).
     */
    public AddParamSheet() {
        this(null, null, false);
    }

    public AddParamSheet(Context context, FragmentActivity activity, boolean editMode) {
        this.context = context;
        this.activity = activity;
        this.editMode = editMode;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(bundle);
        // Opens the sheet fully expanded rather than at its peek height.
        dialog.setOnShowListener(new ExpandSheetOnShow2());
        return dialog;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, 0);
        // A sheet rebuilt through the no-argument constructor has no context or activity, so it
        // closes itself here instead of failing later when it needs them.
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.bottom_addparam, viewGroup, false);
        // 16 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, so the window resizes to keep
        // the fields above the keyboard.
        requireDialog().getWindow().setSoftInputMode(16);
        this.nameInput = (TextInputEditText) inflate.findViewById(R.id.txtNama);
        this.unitInput = (TextInputEditText) inflate.findViewById(R.id.txtSatuan);
        this.methodInput = (AutoCompleteTextView) inflate.findViewById(R.id.txtTerbalik);
        this.saveButton = (Button) inflate.findViewById(R.id.btnSave);
        this.deleteButton = (Button) inflate.findViewById(R.id.btnHapus);
        this.nameInput.requestFocus();
        ArrayList<String> arrayList = new ArrayList<>();
        this.unitOptions = arrayList;
        arrayList.add("Berbanding Lurus");
        this.unitOptions.add("Berbanding Terbalik");
        // The chosen label is mapped back to the code 0 or 1 when the form is saved.
        this.methodInput.setAdapter(new ArrayAdapter(this.context, android.R.layout.simple_list_item_1, this.unitOptions));
        if (this.editMode) {
            this.deleteButton.setVisibility(View.VISIBLE);
            this.nameInput.setText(this.paramName);
            this.unitInput.setText(this.paramUnit);
            // In edit mode paramMethod must already be set. Passing false to setText fills the
            // field without filtering or opening the drop-down.
            if (this.paramMethod.equals("0")) {
                this.methodInput.setText("Berbanding Lurus", false);
            } else {
                this.methodInput.setText("Berbanding Terbalik", false);
            }
        } else {
            this.deleteButton.setVisibility(View.GONE);
        }
        // A delete sends only KODE with ISEDIT D, so paramCode has to name the parameter to
        // remove.
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AddParamSheet addParamSheet = AddParamSheet.this;
                String code = addParamSheet.paramCode;
                if (new CommonUtils(addParamSheet.context).isNetworkAvailable()) {
                    LoadingDialog loadingDialog = new LoadingDialog(addParamSheet.context);
                    loadingDialog.setCancelable(false);
                    loadingDialog.message = "Mohon Tunggu...";
                    HashMap params = Outlines.showForRequest(loadingDialog);
                    MapUtil.putParams(params, "USERNAME", "AKSI", "BUATPARAM");
                    params.put("ISEDIT", "D");
                    params.put("KODE", code);
                    new JsonHelper.CancellableRequestTask(Server.getKpiUrl, params, new ParamSaveCallbackB(addParamSheet, loadingDialog, code)).execute(new Void[0]);
                    return;
                }
                addParamSheet.showErrorDialog("Gagal Terhubung...", "Koneksi internet tidak ada! Coba periksa wifi dan data kamu.");
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AddParamSheet addParamSheet = AddParamSheet.this;
                String name = addParamSheet.nameInput.getText().toString();
                String unit = addParamSheet.unitInput.getText().toString();
                String method = addParamSheet.methodInput.getText().toString();
                // The fields are checked in the order name, unit, method. The first empty one gets
                // a toast and focus, and nothing is sent.
                if (name.equals("") || name == "") {
                    Toast.makeText(addParamSheet.context, "Silahkan Masukkan Nama Parameter.", Toast.LENGTH_LONG).show();
                    addParamSheet.nameInput.requestFocus();
                } else if (unit.equals("") || unit == "") {
                    Toast.makeText(addParamSheet.context, "Silahkan Masukkan Satuan Pengukur.", Toast.LENGTH_LONG).show();
                    addParamSheet.unitInput.requestFocus();
                } else if (!method.equals("") && method != "") {
                    String code = addParamSheet.paramCode;
                    if (code == null) {
                        code = "";
                    }
                    if (new CommonUtils(addParamSheet.context).isNetworkAvailable()) {
                        LoadingDialog loadingDialog = new LoadingDialog(addParamSheet.context);
                        loadingDialog.setCancelable(false);
                        loadingDialog.message = "Mohon Tunggu...";
                        HashMap params = Outlines.showForRequest(loadingDialog);
                        MapUtil.putParams(params, "USERNAME", "AKSI", "BUATPARAM");
                        params.put("ISEDIT", addParamSheet.editMode ? "Y" : "N");
                        params.put("NAMA", name);
                        params.put("SATUAN", unit);
                        // Any text other than exactly Berbanding Lurus, including typed text, is
                        // sent as 1. For example, Berbanding Terbalik gives 1.
                        params.put("TERBALIK", method.equals("Berbanding Lurus") ? "0" : "1");
                        params.put("KODE", code);
                        // Control returns through the callback, which dismisses the loading dialog
                        // and reacts to the JSON reply.
                        new JsonHelper.CancellableRequestTask(Server.getKpiUrl, params, new ParamSaveCallbackA(addParamSheet, loadingDialog, code)).execute(new Void[0]);
                        return;
                    }
                    addParamSheet.showErrorDialog("Gagal Terhubung...", "Koneksi internet tidak ada! Coba periksa wifi dan data kamu.");
                } else {
                    Toast.makeText(addParamSheet.context, "Silahkan Pilih Metode Pengukuran.", Toast.LENGTH_LONG).show();
                    addParamSheet.methodInput.requestFocus();
                }
            }
        });
        return inflate;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Opens a cancelable one-button MessageDialog with the sad icon about the lost connection;
     * cancelling it or pressing its neutral button only dismisses it. It needs activity to load
     * the icon.
     */
    public final void showErrorDialog(String title, String message) {
        Bitmap icon = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.sad);
        MessageDialog dialog = new MessageDialog(this.context);
        dialog.title = "Gagal Terhubung...";
        dialog.singleButton = true;
        dialog.icon = icon;
        dialog.neutralText = "Oke, Ulangi";
        dialog.message = "Koneksi internet tidak ada! Coba periksa wifi dan data kamu.";
        dialog.setOnCancelListener(new DismissOnCancel2(dialog));
        dialog.listener = new DismissOnNeutral2(dialog);
        dialog.setCancelable(true);
        dialog.show();
    }
}
