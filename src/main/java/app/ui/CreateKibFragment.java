/*
 * Lets the user fill in a KIB form and send it, with an optional PDF, to Server.getTibUrl in one
 * upload request. The form has a type chosen from three fixed values and three free-text fields.
 * The file picker registered in the constructor sets pdfUri, fileName and the attachment label,
 * and the delete button clears them again. The submit button is shown once the type field changes;
 * it checks the text fields, then posts their values as a one-element JSON array with pdfUri
 * through the request queue held by MyBase. A loading dialog stays up during the request and is
 * handed to both response listeners.
 */
package app.ui;

import com.evrolor.octa.myborneo.tools.MyBase;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.dialog.CommonUtils;
import app.dialog.JsonHelper;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;

public class CreateKibFragment extends Fragment {
    public ArrayList<String> jenisList;
    public Context context;
    public FragmentActivity activity;
    public AutoCompleteTextView jenisInput;
    public TextInputEditText namaInput;
    public EditText tentangInput,  alurInput;
    public SessionPrefs sessionStore;
    public ImageView backButton,deleteAttachmentButton;
    public String fileName;
    /**
     * URI of the chosen PDF, handed to FileUploadRequest on submit; it is null when nothing was
     * picked or the attachment was removed, since submit does not require an attachment.
     */
    public Uri pdfUri;
    public TextView submitButton,attachmentLabel;

   /**
    * Registered in the constructor because AndroidX requires result launchers to be registered
    * before the fragment is created; registering later, for example in onCreateView, throws.
    */
   public final ActivityResultLauncher<Intent> filePickerLauncher;
   public CreateKibFragment() {
      filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
         @Override
         public void onActivityResult(ActivityResult result) {
            // PdfUri is stored before the scheme check, so a picked URI is kept
            // even when no label can be built.
            if (result.getResultCode() == Activity.RESULT_OK) {
               Intent data = result.getData();
               Uri uri = data.getData();
               pdfUri = uri;
               String filePath = pdfUri.toString();
               String ft = (new File(filePath)).getAbsolutePath();
               if (filePath.startsWith("content://")) {
                  Cursor cursor = null;

                  try {
                     // With a null projection, selection and sort order the provider returns all
                     // its columns; only the first row is read.
                     cursor = getActivity().getContentResolver().query(pdfUri, (String[])null, (String)null, (String[])null, (String)null);
                     if (cursor != null && cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws when the provider has no display-name
                        // column; the finally block still closes the cursor on that path.
                        fileName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                        int sz = cursor.getColumnIndex("_size");
                        deleteAttachmentButton.setVisibility(View.VISIBLE);
                        String fts = "Unknown";
                        if (!cursor.isNull(sz)) {
                           long fsj = Long.parseLong(cursor.getString(sz));
                           fts = CommonUtils.formatFileSize(fsj);
                        }

                        // Name and size are joined without a space, so a null size on report.pdf
                        // yields report.pdf(Unknown).
                        attachmentLabel.setText(fileName + "(" + fts + ")");
                     }

                  } finally {
                     if (cursor != null) {
                        cursor.close();
                     }
                  }
               } else if (filePath.startsWith("file://")) {
               }
            }

         }
      });
   }
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buatkib, container, false);
        // Context and activity are cached here for the listeners and toasts that run after this
        // method returns.
        context = getContext();
        activity = getActivity();
        sessionStore = new SessionPrefs(context);
        jenisInput = view.findViewById(R.id.txtJenisKib);
        namaInput = view.findViewById(R.id.txtNamaKib);
        attachmentLabel = view.findViewById(R.id.txtAttact);
        deleteAttachmentButton = view.findViewById(R.id.btnDeleteAtch);
        alurInput = view.findViewById(R.id.txtAlur);
        tentangInput = view.findViewById(R.id.txtTentang);
        backButton = view.findViewById(R.id.btnBackKib);
        submitButton = view.findViewById(R.id.btnKirimKib);
        // The dropdown suggests these three strings, but whatever text the field holds is what
        // gets sent as JENIS.
        jenisList = new ArrayList<>();
        jenisList.add("Penambahan Value");
        jenisList.add("Perubahan Value");
        jenisList.add("Penggantian Value");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,jenisList);
        jenisInput.setAdapter(arrayAdapter);
        jenisInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
             // Any edit to the type field makes submit visible, even one that empties it, so the
             // empty check on submit is still needed.
             submitButton.setVisibility(View.VISIBLE);
            }
        });
        // Finishes the hosting activity rather than popping this fragment.
        backButton.setOnClickListener(view1 -> {
            activity.finish();
        });

        // Opens a system picker limited to application/pdf; its result arrives in
        // filePickerLauncher's callback.
        attachmentLabel.setOnClickListener(view1 -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            filePickerLauncher.launch(intent);
        });

        // Puts the attachment state back to its empty form, so the next submit passes a null
        // pdfUri.
        deleteAttachmentButton.setOnClickListener(view1 -> {
            deleteAttachmentButton.setVisibility(View.GONE);
            attachmentLabel.setText("Attachment (PDF)");
            fileName = null;
            pdfUri = null;
        });

        submitButton.setOnClickListener(view1 -> {
                // Fields are checked in the order type, name, tentang, alur; the first empty one
                // shows its toast and stops the submit. The test is equality with the empty
                // string, so text made only of spaces passes.
                if (jenisInput.getText().toString().equals("")){
                    CommonUtils.showCustomShortToast(context, "Silahkan Pilih Jenis Karya Kamu!");
                }else
                 if (namaInput.getText().toString().equals("")) {
                    CommonUtils.showCustomShortToast(context, "Silahkan Masukkan Nama Karya Kamu!");
                }else
                if (tentangInput.getText().toString().equals("")) {
                    CommonUtils.showCustomShortToast(context, "Silahkan Isi Perihal Tentang Karya Kamu!");
                }else
                if (alurInput.getText().toString().equals("")) {
                    CommonUtils.showCustomShortToast(context, "Silahkan Masukkan Alur Singkat Karya Kamu!");
                }else {
                    ArrayList<HashMap<String, String>> json = new ArrayList<>();
                    HashMap<String, String> contactMap = new HashMap<>();
                    // KODE joins the prefix KIB, the user's NIK and the current epoch
                    // milliseconds, e.g. NIK 123 at 1000 ms gives KIB1231000.
                    contactMap.put("KODE", "KIB"+sessionStore.getNik()+System.currentTimeMillis());
                    contactMap.put("ID", sessionStore.getNik());
                    contactMap.put("JENIS", jenisInput.getText().toString());
                    contactMap.put("JUDUL", namaInput.getText().toString());
                    contactMap.put("ALUR", alurInput.getText().toString());
                    contactMap.put("TENTANG", tentangInput.getText().toString());
                    json.add(contactMap);
                    // JsonHelper turns the one-map list into a JSONArray whose string form is
                    // passed to FileUploadRequest together with pdfUri.
                    JSONArray contactArray = JsonHelper.toJsonArray(json);
                    // The user cannot cancel this dialog, and nothing in this method dismisses it;
                    // it is handed to both the success and the error listener.
                    LoadingDialog loadingDialog = new LoadingDialog(context);
                    loadingDialog.setCancelable(false);
                    loadingDialog.message = "Mohon Tunggu...";
                    loadingDialog.show();
                    Request<?> request = new FileUploadRequest(this, Server.getTibUrl, new ByteResponseListener(this, loadingDialog), new CutiErrorListener(this, loadingDialog), contactArray.toString(), pdfUri);
                    // A zero initial timeout combined with Volley's default retry count and
                    // backoff multiplier.
                    request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    MyBase.instance.getRequestQueue().add(request);
                }

        });
        return view;
    }
}
