package app.callback;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.camera.view.PreviewView;

import com.evrolor.octa.myborneo.MainActivity;
import com.evrolor.octa.myborneo.R;
import com.canhub.cropper.CropImageView;

import app.dialog.MessageDialog;

import java.io.File;

import app.ui.ReportFragment;
import app.ui.WriteSettingsDialogListener;

/**
 * Kelas ini mengimplementasikan fungsionalitas dari beberapa metode kelas-kelas lain secara generik.
 */
public final class ListenerAdapter implements j0_2.e_2.a_2, n0.b_2.c, m.a_2, l1.f_2, ActivityResultCallback, w5.a_2, w5.d_2, w.p0_2.a_2 {

    public final int kind;
    public final Object target;

    /**
     * Kind 0 hands a single image to the completer. Every other kind drains the reader into the
     * MetadataImageReader.
     */
    @Override
    public void a(w.p0_2 reader) {
        switch (this.kind) {
            case 0:
                n0.b_2.a_2 completer = (n0.b_2.a_2) this.target;
                try {
                    androidx.camera.core.ImageProxy image = reader.d();
                    if (image != null) {
                        // When the completer does not take the image, it is closed here so its
                        // buffer is not held.
                        if (!completer.a(image)) {
                            image.close();
                        }
                    } else {
                        // A null image and a failed acquire both end the future with an error
                        // instead of leaving it pending.
                        completer.b(new IllegalStateException("Unable to acquire image"));
                    }
                } catch (IllegalStateException e) {
                    completer.b(e);
                }
                return;
            default:
                androidx.camera.core.MetadataImageReader imageReader = (androidx.camera.core.MetadataImageReader) this.target;
                synchronized (imageReader.a) {
                    // Once d is set, incoming images are left in the reader.
                    if (!imageReader.d) {
                        // Drain images until none is left or the reader's maximum is reached
                        int count = 0;
                        androidx.camera.core.ImageProxy image2;
                        // continue jumps to the loop condition. A null image, whether the reader
                        // is empty or acquiring failed, ends the draining.
                        do {
                            try {
                                image2 = reader.i();
                                if (image2 == null) {
                                    continue;
                                }
                            } catch (IllegalStateException e2) {
                                String tag = v.u0.g("MetadataImageReader");
                                if (v.u0.f(tag, 3)) {
                                    Log.d(tag, "Failed to acquire next image.", e2);
                                }
                                image2 = null;
                                continue;
                            }
                            count++;
                            // Images are keyed by l().d(). Draining stops after h() images in one
                            // call.
                            imageReader.i.put(image2.l().d(), image2);
                            imageReader.l();
                        } while (image2 != null && count < reader.h());
                    }
                }
                return;
        }
    }

    /**
     * The incoming value is ignored. Completion only switches the stream state to STREAMING.
     */
    @Override
    public Object apply(Object value) {
        androidx.camera.view.PreviewStreamStateObserver listener = (androidx.camera.view.PreviewStreamStateObserver) this.target;
        Void unused = (Void) value;
        listener.a(PreviewView.StreamState.STREAMING);
        return null;
    }

    @Override
    public String b(n0.b_2.a_2 completer) {
        switch (this.kind) {
            case 1:
                androidx.camera.core.ProcessingImageReader processor = (androidx.camera.core.ProcessingImageReader) this.target;
                // The completer is stored under processor.a, so the close path sees it
                // consistently.
                synchronized (processor.a) {
                    processor.k = completer;
                    return "ProcessingImageReader-close";
                }
            default:
                ((androidx.camera.view.TextureViewImplementation) this.target).k.set(completer);
                return "textureViewImpl_waitForNextFrame";
        }
    }

    public boolean c(l1.k_2 inputContentInfo, int flags, Bundle opts) {
        View mView = (View) this.target;
        // From API 25, flag bit 1 asks for access to the content first. If that request fails,
        // false is returned and nothing is delivered.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                inputContentInfo.a.d();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo contentInfo = (InputContentInfo) inputContentInfo.a.b();
            if (opts == null) {
                opts = new Bundle();
            } else {
                // The caller's bundle is copied rather than changed before the content info is
                // added to it.
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        ClipData clip = new ClipData(inputContentInfo.a.a(), new ClipData.Item(inputContentInfo.a.c()));
        i1.g_2.b_2 contentInfoBuilder;
        // The builder differs by API level, but both receive the same clip and source value 2.
        if (Build.VERSION.SDK_INT >= 31) {
            contentInfoBuilder = new i1.g_2.a_2(clip, 2);
        } else {
            contentInfoBuilder = new i1.g_2.c(clip, 2);
        }
        contentInfoBuilder.a(inputContentInfo.a.e());
        contentInfoBuilder.setExtras(opts);
        // True only when the call returns null. Any non-null return is reported as false.
        return i1.i0_2.i(mView, contentInfoBuilder.build()) == null;
    }

    @Override
    public void d(Object value) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 5:
                ReportFragment fragment = (ReportFragment) target;
                CropImageView.b_2 result = (CropImageView.b_2) value;
                int noResult = ReportFragment.NO_RESULT;
                fragment.getClass();
                // Nothing happens when the crop did not succeed.
                if (result.b()) { // Successful image crop
                    // Sets the image photo
                    fragment.photo = BitmapFactory.decodeFile(result.a(fragment.context));
                    Uri imageUri = Uri.parse(result.a(fragment.context));

                    try {
                        // hasPhoto is set only after the bitmap is applied. If setImageBitmap
                        // throws, it stays unchanged and the error is only logged.
                        fragment.takePhotoButton.setImageBitmap(fragment.photo);
                        fragment.hasPhoto = true;
                        fragment.takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
                        fragment.takePhotoButton.setPadding(0, 0, 0, 0);
                    } catch (Exception e){
                        androidx.fragment.app.n_2.c(e, "ERROR");
                    }
                }
                return;
            default:
                MainActivity activity = (MainActivity) target;
                Boolean isGranted = (Boolean) value;
                boolean isBusy = MainActivity.busy;
                activity.getClass();

                // Handle the returned Boolean from `requestPermission`
                if (isGranted) {
                    activity.showQrDialog(activity.session.d(), "QR", "QR CODE ID Kamu");
                } else if(activity.shouldShowRequestPermissionRationale("android.settings.action.MANAGE_WRITE_SETTINGS")){
                    // Show a base dialog class for the reason written here
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.hostActivity.getResources(), R.drawable.passlogo);

                    MessageDialog messageDialog = new MessageDialog(activity.hostActivity);
                    messageDialog.title = "Izin Aplikasi...";
                    messageDialog.positiveText = "Izinkan";
                    messageDialog.icon = bitmap;
                    messageDialog.negativeText = "Tutup";
                    messageDialog.singleButton = false;
                    messageDialog.setCancelable(false);
                    messageDialog.message = "Aplikasi kami memerlukan izin untuk dapat beroperasi di perangkat Anda. Pilih untuk melanjutkan...";
                    // The dialog cannot be cancelled, so it closes only through its buttons and
                    // the given listener.
                    messageDialog.listener = new WriteSettingsDialogListener(activity, messageDialog);
                    messageDialog.show();
                }
        }
    }

    @Override
    public void e(w5.j_2 result) {
        // The task result is not inspected. Only the intent is passed on.
        c9.j0_2.b(((Intent) target));
    }

    @Override
    public Object f(w5.j_2 activeFiles) {
        boolean enqueued;
        e8.o0_2 coordinator = (e8.o0_2) this.target;
        coordinator.getClass();
        b8.e_2 logger = b8.e_2.l;
        // The report file is deleted only after a successful enqueue. A failed delete is logged,
        // but the enqueue still counts as true.
        if (activeFiles.l()) {
            e8.c0_2 report = (e8.c0_2) activeFiles.h();
            logger.d("Crashlytics report successfully enqueued to DataTransport: " + report.c());
            File file = report.b();
            if (!file.delete()) {
                logger.j("Crashlytics could not delete report file: " + file.getPath(), null);
            } else {
                logger.d("Deleted report file: " + file.getPath());
            }
            enqueued = true;
        } else {
            // On failure the file is left in place and false is returned.
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", activeFiles.g());
            enqueued = false;
        }
        return enqueued;
    }

    public ListenerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
