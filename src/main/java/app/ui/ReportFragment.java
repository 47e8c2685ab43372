package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * and an optional photo, and send GOEVAL (EvalSubmitTask3). The views are built in code.
 */
public class ReportFragment extends Fragment {
    public static int NO_RESULT = 0;
    public Context context;
    public FragmentActivity activity;
    public SessionPrefs session;
    public ArrayList<ApprovalItem> userList = new ArrayList<>();
    public ArrayList<BranchItem> aboutList = new ArrayList<>();
    public String selectedUserId, selectedReportType, attachmentName, photoBase64;
    public String lastFilter = "";
    public TextView employeeNameText, parameterView;
    public EditText achievementField, noteField;
    public ImageView takePhotoButton;
    public Bitmap photo;
    public boolean hasPhoto, userDialogOpen, aboutDialogOpen;
    public AlertDialog dialog;
    public final ActivityResultLauncher<CropImageContractOptions> cropLauncher;

    public ReportFragment() {
        cropLauncher = registerForActivityResult(new CropImageContract(), new ListenerAdapter(5, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        activity = getActivity();
        session = new SessionPrefs(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        employeeNameText = new TextView(context);
        employeeNameText.setHint("Pilih Karyawan");
        root.addView(employeeNameText);
        parameterView = new TextView(context);
        parameterView.setHint("Pilih Parameter");
        root.addView(parameterView);
        achievementField = new EditText(context);
        achievementField.setHint("Pencapaian");
        achievementField.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(achievementField);
        noteField = new EditText(context);
        noteField.setHint("Keterangan");
        root.addView(noteField);
        takePhotoButton = new ImageView(context);
        takePhotoButton.setImageResource(android.R.drawable.ic_menu_camera);
        root.addView(takePhotoButton);
        Button sendButton = new Button(context);
        sendButton.setText("Kirim");
        root.addView(sendButton);

        employeeNameText.setOnClickListener(v -> showUserDialog());
        parameterView.setOnClickListener(v -> showParameterDialog());
        takePhotoButton.setOnClickListener(v -> {
            CropImageOptions options = new CropImageOptions();
            options.imageSourceIncludeGallery = true;
            options.imageSourceIncludeCamera = true;
            cropLauncher.launch(new CropImageContractOptions(null, options));
        });
        sendButton.setOnClickListener(v -> send());

        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.message = "Mohon Tunggu...";
        HashMap<String, String> params = HttpParams.prepare(loadingDialog, false);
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
        if (userDialogOpen) {
            return;
        }
        userDialogOpen = true;
        UserAdapter2 adapter = new UserAdapter2(context, userList);
        adapter.listener = new ItemSelectListener2(this);
        EditText search = new EditText(context);
        ImageView clear = new ImageView(context);
        TextView close = new TextView(context);
        search.addTextChangedListener(new FilterTextWatcher2(this, search, adapter, clear));
        clear.setOnClickListener(new FilterClearListener(this, search, adapter, clear));
        close.setOnClickListener(new CancelDialogListener(this));
        dialog = new AlertDialog.Builder(context).setView(pickerView(search, clear, close, adapter)).create();
        dialog.setOnCancelListener(new ResetFlagCancelListener(this));
        dialog.show();
    }

    public void showParameterDialog() {
        if (aboutDialogOpen) {
            return;
        }
        if (aboutList.isEmpty()) {
            CommonUtils.showCustomShortToast(context, "Pilih Karyawan Terlebih Dahulu");
            return;
        }
        aboutDialogOpen = true;
        UserAdapter adapter = new UserAdapter(context, aboutList);
        adapter.listener = new ItemPickListener(this);
        EditText search = new EditText(context);
        ImageView clear = new ImageView(context);
        TextView close = new TextView(context);
        search.addTextChangedListener(new SearchTextWatcher(this, search, adapter, clear));
        clear.setOnClickListener(new SearchClearListener(this, search, adapter, clear));
        close.setOnClickListener(new DialogDismissClickListener(this));
        dialog = new AlertDialog.Builder(context).setView(pickerView(search, clear, close, adapter)).create();
        dialog.setOnCancelListener(new ReportDialogCancelListener(this));
        dialog.show();
    }

    public View pickerView(EditText search, ImageView clear, TextView close, RecyclerView.Adapter adapter) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        search.setHint("Cari");
        box.addView(search);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setVisibility(View.GONE);
        box.addView(clear);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        box.addView(list);
        close.setText("Tutup");
        box.addView(close);
        return box;
    }

    public void send() {
        if (selectedReportType == null) {
            CommonUtils.showCustomLongToast(context, "Silahkan Pilih Parameter!");
            return;
        }
        if (achievementField.getText().toString().replaceAll("[,.]", "").equals("")) {
            CommonUtils.showCustomLongToast(context, "Silahkan Masukkan Pencapaian!");
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.message = "Mengirim Data...";
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        if (hasPhoto) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            photoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } else {
            photoBase64 = "";
        }
        new EvalSubmitTask3(this, loadingDialog).execute();
    }
}
