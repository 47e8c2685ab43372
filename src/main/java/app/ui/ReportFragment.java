/*
 * onCreateView binds the form and its click handlers, then sends one GETUSER request whose reply
 * goes to ItemListCallback along with a loading dialog. The two picker methods share the dialog
 * field and build their list views through pickerView; each is guarded by its own open flag, which
 * the matching cancel listener resets. The photo button goes through cropLauncher, whose result is
 * routed to ListenerAdapter kind 5 with this fragment. send checks that a parameter and an
 * achievement are present, encodes the photo, and then hands the fragment to EvalSubmitTask3.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.callback.ListenerAdapter;
import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.model.ApprovalItem;
import app.model.BranchItem;
import app.net.HttpParams;
import app.ui2.UserAdapter;
import app.ui2.UserAdapter2;
import app.util.MapUtil;

/**
 * KPI report screen (KODELOAD "LAPORKAN"): pick an employee (ItemSelectListener2 then loads the
 * KPI parameters open to report, GETPARAMUMUM), pick one of them, enter the achievement, a note
 * and an optional photo, and send GOEVAL (EvalSubmitTask3). Both pickers use dialog_list.
 */
public class ReportFragment extends Fragment {
    public static int NO_RESULT = 0;
    public Context context;
    public FragmentActivity activity;
    public SessionPrefs session;
    public ArrayList<ApprovalItem> userList = new ArrayList<>();
    public ArrayList<BranchItem> aboutList = new ArrayList<>();
    /**
     * selectedReportType starts as null, and send treats null as meaning no parameter has been
     * chosen.
     */
    public String selectedUserId, selectedReportType, attachmentName, photoBase64;
    public String lastFilter = "";
    public TextView employeeNameText, parameterView;
    public EditText achievementField, noteField;
    public ImageView takePhotoButton;
    public Bitmap photo;
    /**
     * The two dialog flags keep a second picker from opening while one is showing; hasPhoto
     * decides whether send encodes photo or sends an empty string.
     */
    public boolean hasPhoto, userDialogOpen, aboutDialogOpen;
    /**
     * Holds whichever picker was shown last, because both picker methods assign it.
     */
    public AlertDialog dialog;
    public final ActivityResultLauncher<CropImageContractOptions> cropLauncher;

    public ReportFragment() {
        // registerForActivityResult is called in the constructor because AndroidX requires it
        // during the fragment's initialization, before the fragment is created.
        cropLauncher = registerForActivityResult(new CropImageContract(), new ListenerAdapter(5, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        activity = getActivity();
        session = new SessionPrefs(context);
        View root = inflater.inflate(R.layout.fragment_laporkan, container, false);
        employeeNameText = root.findViewById(R.id.txtKaryawan);
        parameterView = root.findViewById(R.id.txtParameter);
        achievementField = root.findViewById(R.id.txtCapai);
        noteField = root.findViewById(R.id.txtKet);
        takePhotoButton = root.findViewById(R.id.takePhoto);
        Button sendButton = root.findViewById(R.id.btnKirim);

        employeeNameText.setOnClickListener(v -> showUserDialog());
        parameterView.setOnClickListener(v -> showParameterDialog());
        takePhotoButton.setOnClickListener(v -> {
            CropImageOptions options = new CropImageOptions();
            options.imageSourceIncludeGallery = true;
            options.imageSourceIncludeCamera = true;
            // A null source URI, with both gallery and camera enabled, lets the cropper ask the
            // user where the image comes from.
            cropLauncher.launch(new CropImageContractOptions(null, options));
        });
        sendButton.setOnClickListener(v -> send());

        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.message = "Mohon Tunggu...";
        HashMap<String, String> params = HttpParams.prepare(loadingDialog, false);
        // The request identifies the session user by division, branch, level, NIK and team, and
        // TIPE WORK selects the work-report variant of the user list.
        MapUtil.putParams(params, "USERNAME", "AKSI", "GETUSER");
        params.put("JENIS", "USERLEVEL");
        params.put("TIPE", "WORK");
        params.put("DIV", session.getDivision());
        params.put("CBG", session.getCbg());
        params.put("IDLEVEL", session.getIdLevel());
        params.put("ID", session.getNik());
        params.put("TIM", session.getTim());
        new JsonHelper.CancellableRequestTask(Server.getUserUrl, params, new ItemListCallback(this, loadingDialog)).execute();
        return root;
    }

    public void showUserDialog() {
        // A second tap while the dialog is open does nothing, so only one picker exists at a time.
        if (userDialogOpen) {
            return;
        }
        userDialogOpen = true;
        UserAdapter2 adapter = new UserAdapter2(context, userList);
        adapter.listener = new ItemSelectListener2(this);
        View picker = pickerView(adapter);
        EditText search = picker.findViewById(R.id.txtFilter);
        ImageView clear = picker.findViewById(R.id.clrtrx);
        TextView close = picker.findViewById(R.id.btnBatal);
        search.addTextChangedListener(new FilterTextWatcher2(this, search, adapter, clear));
        clear.setOnClickListener(new FilterClearListener(this, search, adapter, clear));
        close.setOnClickListener(new CancelDialogListener(this));
        dialog = new AlertDialog.Builder(context).setView(picker).create();
        dialog.setOnCancelListener(new ResetFlagCancelListener(this));
        dialog.show();
    }

    public void showParameterDialog() {
        if (aboutDialogOpen) {
            return;
        }
        // aboutList is empty until an employee has been picked, so the user is told to pick an
        // employee first.
        if (aboutList.isEmpty()) {
            CommonUtils.showCustomShortToast(context, "Pilih Karyawan Terlebih Dahulu");
            return;
        }
        aboutDialogOpen = true;
        UserAdapter adapter = new UserAdapter(context, aboutList);
        adapter.listener = new ItemPickListener(this);
        View picker = pickerView(adapter);
        EditText search = picker.findViewById(R.id.txtFilter);
        ImageView clear = picker.findViewById(R.id.clrtrx);
        TextView close = picker.findViewById(R.id.btnBatal);
        search.addTextChangedListener(new SearchTextWatcher(this, search, adapter, clear));
        clear.setOnClickListener(new SearchClearListener(this, search, adapter, clear));
        close.setOnClickListener(new DialogDismissClickListener(this));
        dialog = new AlertDialog.Builder(context).setView(picker).create();
        // Cancelling by back or an outside touch skips the close button's listener, so this
        // listener resets the flag instead.
        dialog.setOnCancelListener(new ReportDialogCancelListener(this));
        dialog.show();
    }

    /** The picker dialog's view (dialog_list) with adapter on its list. */
    public View pickerView(RecyclerView.Adapter adapter) {
        // The view is inflated with a null parent because the dialog supplies its own container.
        View box = getLayoutInflater().inflate(R.layout.dialog_list, null);
        RecyclerView list = box.findViewById(R.id.recycuser);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        return box;
    }

    public void send() {
        if (selectedReportType == null) {
            CommonUtils.showCustomLongToast(context, "Silahkan Pilih Parameter!");
            return;
        }
        // Commas and dots are stripped before the emptiness check, so input such as "." or ",,"
        // counts as empty, while "1.5" becomes "15" and passes; whitespace is not stripped.
        if (achievementField.getText().toString().replaceAll("[,.]", "").equals("")) {
            CommonUtils.showCustomLongToast(context, "Silahkan Masukkan Pencapaian!");
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.message = "Mengirim Data...";
        // The dialog cannot be cancelled, so the user cannot dismiss it while the submit is
        // running.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        if (hasPhoto) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // Base64.DEFAULT breaks the output into lines; the JPEG is written at quality 100.
            photoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } else {
            photoBase64 = "";
        }
        // The task receives the whole fragment, so photoBase64 and the form fields must already be
        // set when it starts.
        new EvalSubmitTask3(this, loadingDialog).execute();
    }
}
