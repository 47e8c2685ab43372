/*
 * Builds a screen for creating or editing a news item with a title, a short text, a description
 * and one image, and posts it to Server.beritaUrl. newInstance stores the edit flag and the item
 * code as arguments. onCreateView reads them: in edit mode it requests the stored item while a
 * shimmer plays; otherwise it makes a new code. Tapping the image offers Camera or Gallery. A
 * camera result is rotated, shrunk, saved with EXIF data and handed to the crop launcher. Saving
 * checks hasImage and the three texts, encodes selectedBitmap as Base64 JPEG and sends a
 * CREATENEWS request.
 */
package app.ui;

import android.app.Activity;
import app.util.Outlines;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import app.callback.LaunchResultCallback;
import app.util.MapUtil;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.dialog.JsonHelper;
import app.dialog.CommonUtils;
import app.dialog.LoadingDialog;
import app.dialog.SessionPrefs;
import app.handler.ImageRequestCallback;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageOptions;

import com.evrolor.octa.myborneo.ActWebview;
import com.evrolor.octa.myborneo.R;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import app.util.LogHelper;

public class CreateNewsFragment
extends Fragment {
    public static final int DEFAULT_FLAG;
    /**
     * Holds selectedBitmap as Base64 JPEG text. It is filled only when save passes its checks, and
     * is sent as GAMBAR.
     */
    public String imageBase64;
    public Context context;
    /**
     * Receives the JPEG bytes on each save, and is replaced by a new stream every time.
     */
    public ByteArrayOutputStream imageStream;
    /**
     * Sent as KODE. In edit mode it comes from the arguments; for a new item it is the session
     * division followed by the millisecond clock.
     */
    public String newsCode;
    public SessionPrefs session;
    /**
     * Read from the ISEDIT argument. It decides whether onCreateView loads an existing item, and
     * it is sent as Y or N.
     */
    public boolean isEdit;
    /**
     * Compressed on save, so it must be non-null whenever hasImage is true, or the save click
     * throws.
     */
    public Bitmap selectedBitmap;
    public ImageView newsImage;
    /**
     * Starts false, so save is refused with a toast until something sets it true.
     */
    public boolean hasImage = false;
    public EditText titleInput;
    public EditText shortInput;
    public EditText descriptionInput;
    /**
     * The application object cast to MyBase. Its label and userKey are parsed as latitude and
     * longitude in saveImageWithLocation.
     */
    public MyBase app;
    public FragmentActivity activity;
    /**
     * Generic activity-result launcher whose result goes to a LaunchResultCallback holding this
     * fragment.
     */
    public final ActivityResultLauncher permissionLauncher;
    public TextView saveButton;
    public ImageView closeButton;
    public TextView noteText;
    public ShimmerFrameLayout loadingShimmer;
    /**
     * Its callback opens photoPath, so photoPath must name the captured file before the launched
     * activity returns.
     */
    public final ActivityResultLauncher cameraLauncher;
    public String photoPath;
    /**
     * Crop-image launcher, started by the camera callback with the URI of the reduced copy. Its
     * result goes to ImageRequestCallback with this fragment.
     */
    public final ActivityResultLauncher pickLauncher;

    /**
     * Writes the bitmap as a JPEG into the picture directory and stamps EXIF data with the photo
     * name, the session name and a location. If label or userKey is null, a toast shows and 0.0,
     * 0.0 is stamped. Non-numeric text makes parseDouble throw, which the camera callback catches.
     * The file name carries both prefixes, as MYACME_MyAcme_ followed by the millisecond clock and
     * .jpg.
     */
    public static File saveImageWithLocation(CreateNewsFragment createNewsFragment, Bitmap bitmap) {
        double latitude = 0.0;
        double longitude = 0.0;
        if (createNewsFragment.app.label != null && createNewsFragment.app.userKey != null) {
            latitude = Double.parseDouble(createNewsFragment.app.label);
            longitude = Double.parseDouble(createNewsFragment.app.userKey);
        } else {
            Toast.makeText(createNewsFragment.context, "Lokasi Tidak Valid! Periksa GPS Anda...", Toast.LENGTH_SHORT).show();
        }
        String photoName = "MyAcme_" + System.currentTimeMillis();
        File file = CommonUtils.saveBitmap(bitmap, CommonUtils.getPictureDirectory(createNewsFragment.activity).toString(), "MYACME_" + photoName + ".jpg");
        SessionPrefs sessionPrefs = createNewsFragment.session;
        // The provider string is only a label on a Location built by hand; no location service is
        // asked.
        Location location = new Location("MY LOCATION");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        CommonUtils.writeExifData(file, photoName, sessionPrefs.getNama(), location);
        return file;
    }

    /**
     * Returns a new bitmap turned by the given degrees, with the resampled pixels filtered.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        // The result is the bounding box of the turned image, so width and height swap for 90 and
        // 270 degrees.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * All three launchers are registered here, because registerForActivityResult must be called
     * before the fragment is created. The camera callback reads pickLauncher only when a result
     * arrives, which is after construction has assigned it.
     */
    public CreateNewsFragment() {
        StartActivityForResult photoPickContract = new StartActivityForResult();
        this.permissionLauncher = (ActivityResultLauncher) registerForActivityResult(photoPickContract, new LaunchResultCallback(this));
        StartActivityForResult photoPickContract2 = new StartActivityForResult();
        this.cameraLauncher = registerForActivityResult(photoPickContract2, new androidx.activity.result.ActivityResultCallback(){

            @Override
            public final void onActivityResult(Object object) {
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult)object;
                CreateNewsFragment createNewsFragment = CreateNewsFragment.this;
                // Any other result code is only logged.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    try {
                        File file = new File(createNewsFragment.photoPath);
                        // A missing orientation tag reads as the default 0, which leaves the image
                        // unrotated.
                        int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt("Orientation", 0);
                        Bitmap bitmap = BitmapFactory.decodeFile(createNewsFragment.photoPath, new BitmapFactory.Options());
                        // EXIF orientations 3, 6 and 8 mean the picture must turn 180, 90 and 270
                        // degrees. Any other value, including the mirrored ones, keeps the decoded
                        // pixels as they are.
                        if (orientation == 3) {
                            bitmap = CreateNewsFragment.rotateBitmap(bitmap, 180.0f);
                        } else if (orientation == 6) {
                            bitmap = CreateNewsFragment.rotateBitmap(bitmap, 90.0f);
                        } else if (orientation == 8) {
                            bitmap = CreateNewsFragment.rotateBitmap(bitmap, 270.0f);
                        }
                        // downscale to a sixth of the original size
                        int height = bitmap.getHeight() / 6;
                        // Integer division drops remainders: 4000 by 3000 becomes 666 by 500. A
                        // side shorter than 6 pixels gives 0, and createBitmap then throws into
                        // the catch below.
                        int width = bitmap.getWidth() / 6;
                        Bitmap bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // The scale is taken from the rounded size, so the drawing fills the new
                        // bitmap exactly; for example, 666 / 4000 gives 0.1665.
                        float f = (float)width / (float)bitmap.getWidth();
                        float f2 = (float)height / (float)bitmap.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.setScale(f, f2, 0.0f, 0.0f);
                        Canvas canvas = new Canvas(bitmap2);
                        canvas.setMatrix(matrix);
                        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(2));
                        // The bitmap is compressed to JPEG at quality 100 and decoded again, so
                        // the saved image is the decoded JPEG rather than bitmap2 itself.
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        Bitmap bitmap3 = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                        // The captured file is deleted before the reduced copy is written under a
                        // new name. A failed delete only toasts and leaves both files on disk; a
                        // missing file only toasts and the code goes on.
                        if (file.exists()) {
                            if (!file.delete()) {
                                Toast.makeText(createNewsFragment.context, "Duplicate File Created!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(createNewsFragment.context, "File Not Exist", Toast.LENGTH_SHORT).show();
                        }
                        // Saving, EXIF stamping and URI creation all finish before the cropper
                        // opens, so the cropper always receives the rotated, reduced copy.
                        File file2 = CreateNewsFragment.saveImageWithLocation(createNewsFragment, bitmap3);
                        Uri uri = CommonUtils.getFileUri(createNewsFragment.context, file2);
                        CropImageOptions displayOptions = new CropImageOptions();
                        displayOptions.imageSourceIncludeGallery = true;
                        displayOptions.imageSourceIncludeCamera = true;
                        CropImageContractOptions activityLaunchRequest = new CropImageContractOptions(uri, displayOptions);
                        createNewsFragment.pickLauncher.launch(activityLaunchRequest);
                    }
                    catch (Exception exception) {
                        LogHelper.logError(exception, "ERROR PADA");
                        Toast.makeText(createNewsFragment.context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e("HASIL", "" + result.getData());
                }
            }
        });
        CropImageContract activityResultContract = new CropImageContract();
        this.pickLauncher = (ActivityResultLauncher) registerForActivityResult(activityResultContract, new ImageRequestCallback(this));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.create_news, viewGroup, false);
        this.context = this.getContext();
        this.activity = this.getActivity();
        this.session = new SessionPrefs(this.context);
        // Throws ClassCastException if the application class is not MyBase.
        this.app = (MyBase)this.getActivity().getApplicationContext();
        this.saveButton = (TextView)view.findViewById(R.id.btnSimpan);
        this.closeButton = (ImageView)view.findViewById(R.id.closeCrnews);
        this.newsImage = (ImageView)view.findViewById(R.id.imgNews);
        this.titleInput = (EditText)view.findViewById(R.id.txtTitle);
        this.shortInput = (EditText)view.findViewById(R.id.txtShort);
        this.descriptionInput = (EditText)view.findViewById(R.id.txtKet);
        this.noteText = (TextView)view.findViewById(R.id.txtNote);
        this.loadingShimmer = (ShimmerFrameLayout)view.findViewById(R.id.shimmer_1);
        // fragment arguments
        this.isEdit = this.getArguments().getBoolean("ISEDIT");
        // Both arguments are set by newInstance. A fragment constructed without arguments has a
        // null getArguments, and these lines throw.
        this.newsCode = this.getArguments().getString("KODE");
        // The shimmer starts for both modes, but this method stops it only for a new item.
        this.loadingShimmer.setVisibility(View.VISIBLE);
        this.loadingShimmer.startShimmer();
        // Edit mode fetches the existing item by its code. The dialog cannot be cancelled, and
        // NewsLoadHandler receives it together with this fragment.
        if (this.isEdit) {
            String nik = this.session.getNik();
            String code = this.newsCode;
            LoadingDialog loadingDialog = new LoadingDialog(this.context);
            loadingDialog.message = "Mohon Tunggu...";
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("AKSI", "GETNEWSKODE");
            // Together with AKSI GETNEWSKODE and ID taken from the session NIK, this request asks
            // for the item with this code.
            MapUtil.putParams(hashMap, "USERNAME", "KODE", code);
            hashMap.put("ID", nik);
            String url = Server.beritaUrl;
            JsonHelper.RequestTask requestTask = new JsonHelper.RequestTask(url, hashMap);
            requestTask.listener = new NewsLoadHandler(this, loadingDialog);
            requestTask.execute(new Void[0]);
        } else {
            this.loadingShimmer.stopShimmer();
            this.loadingShimmer.setVisibility(View.GONE);
            // For example, a division value followed by the millisecond clock gives a code that
            // differs on every new screen opened a millisecond or more apart.
            this.newsCode = this.session.getDivision() + System.currentTimeMillis();
        }
        // Closing finishes the whole host activity, not only this fragment.
        this.closeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                CreateNewsFragment.this.activity.finish();
            }
        });
        // Opens ActWebview with the PANDUAN action, a title and an external editor page.
        this.noteText.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                Fragment fragment = CreateNewsFragment.this;
                Intent intent = new Intent(fragment.getContext(), ActWebview.class);
                intent.putExtra("aksi", "PANDUAN");
                intent.putExtra("judul", "HTML Editor");
                intent.putExtra("url", "https://html5-editor.net/");
                fragment.getActivity().startActivity(intent);
            }
        });
        // A fresh chooser dialog is built on each tap.
        this.newsImage.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                // Lets the user choose Camera or Gallery as the photo source. PhotoSourceListener handles
                // the choice.
                String[] options = new String[]{"Camera", "Gallery"};
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CreateNewsFragment.this.context);
                builder.setTitle("Please Choose");
                builder.setItems(options, new PhotoSourceListener(CreateNewsFragment.this));
                builder.create().show();
            }
        });
        // The checks run in order and stop at the first failure, so only one toast shows. Each
        // text check compares with the exact empty string, so text made only of spaces passes.
        this.saveButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                if (!CreateNewsFragment.this.hasImage) {
                    Context context = CreateNewsFragment.this.context;
                    String message = "Please select an image";
                    CommonUtils.showCustomShortToast(context, message);
                    return;
                }
                if (CreateNewsFragment.this.titleInput.getText().toString().equals("")) {
                    Context context = CreateNewsFragment.this.context;
                    String message = "Please enter a title";
                    CommonUtils.showCustomShortToast(context, message);
                    return;
                }
                if (CreateNewsFragment.this.shortInput.getText().toString().equals("")) {
                    Context context = CreateNewsFragment.this.context;
                    String message = "Please enter a short description";
                    CommonUtils.showCustomShortToast(context, message);
                    return;
                }
                if (CreateNewsFragment.this.descriptionInput.getText().toString().equals("")) {
                    Context context = CreateNewsFragment.this.context;
                    String message = "Please enter a description";
                    CommonUtils.showCustomShortToast(context, message);
                    return;
                }
                if (CreateNewsFragment.this.hasImage) {
                    // Quality 100 JPEG is encoded with Base64 flag 0, which is Base64.DEFAULT and
                    // breaks the output into lines.
                    CreateNewsFragment.this.imageStream = new ByteArrayOutputStream();
                    CreateNewsFragment.this.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, CreateNewsFragment.this.imageStream);
                    CreateNewsFragment.this.imageBase64 = Base64.encodeToString(CreateNewsFragment.this.imageStream.toByteArray(), 0);
                } else {
                    CreateNewsFragment.this.imageBase64 = "";
                }
                // Non-cancelable, so the user cannot close it by back press or outside touch.
                LoadingDialog loadingDialog = new LoadingDialog(CreateNewsFragment.this.context);
                loadingDialog.message = "Mohon Tunggu....";
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("AKSI", "CREATENEWS");
                // The same KODE is sent in both modes; only ISEDIT tells the server whether to
                // update or create.
                String editFlag = CreateNewsFragment.this.isEdit ? "Y" : "N";
                hashMap.put("ISEDIT", editFlag);
                String username = Server.GETUSNA();
                hashMap.put("USERNAME", username);
                String nik = CreateNewsFragment.this.session.getNik();
                hashMap.put("ID", nik);
                String newsCode = CreateNewsFragment.this.newsCode;
                hashMap.put("KODE", newsCode);
                String shortText = CreateNewsFragment.this.shortInput.getText().toString();
                hashMap.put("SHORT", shortText);
                String title = CreateNewsFragment.this.titleInput.getText().toString();
                hashMap.put("JUDUL", title);
                String description = CreateNewsFragment.this.descriptionInput.getText().toString().replaceAll("delete", "").replaceAll("DELETE", "").replaceAll("SELECT", "").replaceAll("select", "").replaceAll("Delete", "").replaceAll("Select", "").replaceAll("Drop", "").replaceAll("DROP", "").replaceAll("drop", "");
                hashMap.put("KET", description);
                String image = CreateNewsFragment.this.imageBase64;
                hashMap.put("GAMBAR", image);
                // DIVISI is read from the session again at send time rather than from the code
                // built earlier.
                String division = CreateNewsFragment.this.session.getDivision();
                hashMap.put("DIVISI", division);
                String url = Server.beritaUrl;
                JsonHelper.RequestTask requestTask = new JsonHelper.RequestTask(url, hashMap);
                // FinishResponseHandler receives the open loading dialog along with this fragment.
                requestTask.listener = new FinishResponseHandler(CreateNewsFragment.this, loadingDialog);
                requestTask.execute(new Void[0]);
            }
        });
        return view;
    }

    /**
     * Stores the flag and code under the ISEDIT and KODE keys that onCreateView reads. isEdit is
     * unboxed, so a null Boolean throws here.
     */
    public static CreateNewsFragment newInstance(Boolean isEdit, String code) {
        CreateNewsFragment createNewsFragment = new CreateNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ISEDIT", isEdit.booleanValue());
        bundle.putString("KODE", code);
        createNewsFragment.setArguments(bundle);
        return createNewsFragment;
    }

    static {
        DEFAULT_FLAG = 0;
    }
}
