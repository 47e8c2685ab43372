package app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.Image;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.n_2;

import com.evrolor.octa.myborneo.ActDaftar;
import com.evrolor.octa.myborneo.CamQR;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;
import com.canhub.cropper.CropImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import background.TaskUtils;
import capture.CaptureOptionsControl;
import check.Checks;
import concurrent.FutureAdapter;
import contexts.ContextHelper;
import core.CameraHost;
import core.CameraRuntime;
import crashlytics.NativeComponent;
import crashlytics.NativeComponentHolder;
import crop.ActivityLaunchRequest;
import crop.DisplayOptions;
import deferred.ComponentProvider;
import deferred.DeferredComponent;
import app.dialog.CommonUtils;
import app.dialog.ReportWorkSheet;
import encoding.Encoding;
import function.Transform;
import impl.DeferredSurface;
import impl.ProcessorSurface;
import impl.SessionSetup;
import metrics.DropInfo;
import model.WorkItem;
import scanning.ScannerProvider;
import store.CleanupJob;
import store.EventStore;
import support.MapUtil;
import sync.Guard;
import tasks.PendingTask;
import tasks.TaskResult;
import tasks.TaskSource;
import tasks.TaskStep;
import app.ui.BarcodeFailureListener;
import app.ui.EvaluationFragment;
import app.ui.ImageCloseListener;
import app.ui.QrScanResultListener;
import validate.Validation;
import vision.ScanImage;

/**
 * Single generic implementation of several simple callback interfaces.
 *
 * <p>A {@code kind} tag selects which behaviour the stored
 * {@code target} gets for callbacks that share a method.
 */
public final class CallbackDispatcher implements
        FutureAdapter.Resolver,
        Transform,
        ActivityResultCallback,
        ImageAnalysis.Analyzer,
        TabLayoutMediator.TabConfigurationStrategy,
        Guard.Work,
        EventStore.Step,
        DeferredComponent.Handler,
        TaskStep {

    /**
     * Fixed at construction; each callback casts target to the type its kind expects, so a kind
     * paired with the wrong target fails with ClassCastException.
     */
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object getResult() {
        // Only valid when target is a CleanupJob.
        return ((CleanupJob) target).execute();
    }

    @Override
    public void onComponentReady(ComponentProvider provider) {
        NativeComponentHolder crash  = (NativeComponentHolder) target;
        // Level 3 is Log.DEBUG; the message is written only when debug logging is enabled for this
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        NativeComponent nativeComponent = (NativeComponent) provider
                .get();
        crash.component.set(nativeComponent);
    }

    @Override
    public String onCaptureStarted(FutureAdapter.Completer listener) {
        // Kind 0 stores the completer on a ConfirmDialog.ResultWaiter; every other kind needs a
        // CaptureOptionsControl. The returned string only labels the pending operation.
        switch (this.kind) {
            case 0: {
                ConfirmDialog.ResultWaiter waiter = (ConfirmDialog.ResultWaiter) target;
                waiter.completer = listener;
                return "waitFor3AResult";
            }
            default: {
                CaptureOptionsControl control  = (CaptureOptionsControl) target;
                Executor executor = control.executor;
                ControlTask diagram = new ControlTask(control,
                        3,
                        listener
                );
                // The completer travels with the ControlTask on the control's executor, so this
                // returns before the options are cleared.
                executor.execute(diagram);
                return "clearCaptureRequestOptions";
            }
        }
    }

    @Override
    public void onActivityResult(Object o) {
        // Kind 4 expects an ActDaftar, kind 6 an EvaluationFragment, any other kind a
        // ReportWorkSheet.
        switch (this.kind) {
            case 4: {
                ActDaftar a = (ActDaftar) target;
                ActivityResult result = (ActivityResult) o;
                int i = ActDaftar.defaultResultCode;
                // The crop starts only on RESULT_OK with a data URI; a cancelled pick or a result
                // without data does nothing.
                if (result.l  == Activity.RESULT_OK) {
                    Intent instruction = result.m;
                    if (instruction != null && instruction.getData() != null) {
                        Uri uri  = instruction.getData();
                        DisplayOptions options = new DisplayOptions();
                        options.enabled = true;
                        options.visible = true;
                        ActivityLaunchRequest coroutine = new ActivityLaunchRequest(uri,
                                options
                        );
                        a.cropLauncher.launch(coroutine);
                        try {
                            MediaStore.Images.Media.getBitmap(a.getContentResolver(), uri);
                        } catch (IOException t) {
                            t.printStackTrace();
                        }
                    }
                }
                break;
            }
            case 6: {
                EvaluationFragment evaluationFragment = (EvaluationFragment) target;
                CropImageView.CropResult ads = (CropImageView.CropResult) o;
                int value = EvaluationFragment.DEFAULT_CODE;
                // Photo state changes only when ads.b() is true.
                if (ads.b()) {
                    evaluationFragment.photo = BitmapFactory.decodeFile(ads.a(evaluationFragment.context));
                    Uri.parse(ads.a(evaluationFragment.context));
                    try {
                        // Failures while showing the photo are logged with the tag "ERROR" and not
                        // rethrown, so hasPhoto may stay false.
                        evaluationFragment.takePhotoButton.setImageBitmap (evaluationFragment.photo);
                        evaluationFragment.hasPhoto = true;
                        evaluationFragment.takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
                        evaluationFragment.takePhotoButton.setPadding(0, 0, 0, 0);
                    } catch (Exception e) {
                        n_2.c(e, "ERROR");
                    }
                }
                break;
            }
            default: {
                ReportWorkSheet k = (ReportWorkSheet) target;
                CropImageView.CropResult face = (CropImageView.CropResult) o;
                WorkItem workItem = k.workItem;
                Context brth = k.context;
                if (face.b()) {
                    try {
                        Bitmap attribute = BitmapFactory.decodeFile(face.a(brth));
                        // Dividing before multiplying rounds each side down, e.g. 4000x3000
                        // becomes 2400x1800 and a width of 1001 becomes 600.
                        int bitmapHeight = attribute.getHeight() / 5 * 3;
                        int bitmapWidth = attribute.getWidth() / 5 * 3;
                        Bitmap bm = Bitmap.createBitmap(bitmapWidth,
                                bitmapHeight,
                                Bitmap.Config.ARGB_8888
                        );
                        // Ratios come from the rounded sizes, so the scaled drawing fills bm
                        // exactly.
                        float ratioX = (float) bitmapWidth / attribute.getWidth();
                        float ratioY = (float) bitmapHeight / attribute.getHeight();
                        Matrix middleMatrix = new Matrix();
                        middleMatrix.setScale(ratioX, ratioY, 0, 0);
                        Canvas canvas = new Canvas(bm);
                        canvas.setMatrix (middleMatrix);
                        // FILTER_BITMAP_FLAG smooths the downscale.
                        canvas.drawBitmap(attribute,
                                0,
                                0,
                                new Paint(Paint.FILTER_BITMAP_FLAG)
                        );
                        k.photoBitmap = bm;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Compressed only to measure size; quality 100 gives the largest JPEG for
                        // this bitmap.
                        k.photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        long imageKb = (baos.toByteArray().length) / 1024;
                        // Integer division truncates, so up to 513,023 bytes (imageKb 500) still
                        // passes. On rejection photoBitmap keeps the scaled bitmap while hasPhoto
                        // and photoChanged stay unchanged.
                        if (imageKb > 500) {
                            String message = "Ukuran foto terlalu besar!" + imageKb + "KB, Maksimal 500 KB";
                            CommonUtils.showCustomShortToast(brth, message);
                        } else {
                            k.hasPhoto = true;
                            k.photoChanged = true;
                            // The stored name follows workItem.code, independent of the saved
                            // file's name.
                            workItem.photoFileName = workItem.code +".jpg";
                            k.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                            k.photoView.setPadding(0, 0, 0, 0);
                            k.photoView.setImageBitmap(k.photoBitmap);
                            k.photoView.setImageTintList(null);
                            Uri photoURI;
                            String timeStamp = "MyPortal_" + System.currentTimeMillis();
                            File myDir = CommonUtils.getPictureDirectory(k.activity);
                            // Both prefixes apply, giving names like
                            // "MYPORTAL_MyPortal_<millis>.jpg".
                            File saveFile = CommonUtils.saveBitmap(k.photoBitmap, myDir.toString(), "MYPORTAL_" + timeStamp + ".jpg");
                            photoURI = CommonUtils.getFileUri(brth, saveFile);
                            k.photoUri = photoURI;
                        }
                    } catch (Exception e) {
                        n_2.c(e, "ERROR");
                    }
                }
            }
        }
    }

    @Override
    public Object onTaskComplete(TaskResult task) {
        TaskSource watcher  = (TaskSource) target;
        TaskSource onFailureListener  = watcher;
        ExecutorService executorService  = TaskUtils.EXECUTOR;
        // A failed result with a null error leaves the TaskSource unchanged. Always returns null.
        if (task.succeeded()) {
            onFailureListener.setValue(task.getValue());
        } else if (task.getError() != null) {
            onFailureListener.setError(task.getError());
        }
        return null;
    }

    @Override
    public void analyze(CameraHost imageProxy) {
        CamQR qrAnalyzer  = (CamQR) target;
        int i = CamQR.requestCode;
        // Frames without an Image are ignored.
        if (imageProxy.getImage()
                != null) {
            Image image = imageProxy.getImage();
            int rotation = imageProxy.imageInfo.getRotationDegrees();
            long processingTimestamp  = SystemClock.elapsedRealtime();
            Validation.requireNonNull(image, "Please provide a valid image");
            ScanImage.checkRotation(rotation);
            // Only JPEG and YUV_420_888 pass; other formats fail here before any decoding.
            Validation.requireArgument("Only JPEG and YUV_420_888 are supported now",
                    image.getFormat() == ImageFormat.JPEG
                            || image.getFormat() == ImageFormat.YUV_420_888);
            ScanImage imageProcessor  = null;
            int numPlanes = 0;
            if (image.getFormat ()
                    == ImageFormat.JPEG) {
                // numPlanes holds a byte count for logging: the JPEG buffer limit here, and for
                // YUV the first plane's limit times 3/2, e.g. 307,200 becomes 460,800.
                numPlanes = image.getPlanes()[0].getBuffer().limit();
                Validation.requireArgument("Only JPEG is supported now",
                        image.getFormat ()
                                == ImageFormat.JPEG);
                ByteBuffer buffer  = null;
                Image.Plane[] planes = image.getPlanes();
                // A JPEG image must have exactly one plane.
                if (planes != null && planes.length == 1) {
                    buffer = planes[0].getBuffer();
                } else {
                    throw new IllegalArgumentException("Unexpected image format, JPEG" + " should have exactly 1 image plane");
                }
                // Rewinding makes the copy start at byte 0 even if the buffer was read before.
                buffer.rewind();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                Bitmap bitmap  = BitmapFactory.decodeByteArray(data, 0, data.length);
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();
                Bitmap outputBitmap;
                // Non-zero rotation produces a rotated, filtered copy; at 90 or 270 degrees its
                // width and height are swapped.
                if (rotation == 0) {
                    outputBitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight);
                } else {
                    Matrix deg = new Matrix();
                    deg.postRotate(rotation);
                    outputBitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, deg, true);
                }
                imageProcessor = new ScanImage(outputBitmap);

            } else {
                for (Image.Plane plane : image.getPlanes()) {
                    // Each YUV plane is rewound so the scanner reads from the start.
                    if (plane.getBuffer() != null) {
                        plane.getBuffer().rewind ();
                    }
                }
                numPlanes = image.getPlanes()[0].getBuffer().limit() * 3 / 2;
                int width = image.getWidth();
                int height = image.getHeight();
                imageProcessor = new ScanImage(image, width, height, rotation);
            }
            ScanImage.logImageInfo(image.getFormat(),
                    5,
                    image.getHeight(),
                    image.getWidth(),
                    numPlanes,
                    rotation,
                    processingTimestamp
            );
            // Success and failure go to listeners on qrAnalyzer; the complete listener gets
            // imageProxy whatever the outcome.
            PendingTask task  = ScannerProvider.getScanner().process(imageProcessor);
            task.addSuccessListener(new QrScanResultListener(qrAnalyzer, imageProxy));
            task.addFailureListener(new BarcodeFailureListener(qrAnalyzer, imageProxy));
            task.addCompleteListener(new ImageCloseListener(imageProxy));
        }
    }

    @Override
    public void onConfigureTab(TabLayout.Tab ames, int n) {
        // n indexes cutiTabTitles, so it needs at least as many titles as tabs.
        ames.b(((ListTabCuti) target).cutiTabTitles[n]);
    }


    @Override
    public Object apply(Object obj) {
        // Kind 1 expects a ProcessingSession, kind 3 a Context, any other kind an EventStore.
        switch (this.kind) {
            case 1: {
                ProcessingSession sessionConfig  = (ProcessingSession) target;
                CameraDetails cameraDetails  = sessionConfig.cameraDetails;
                int i = sessionConfig.state;
                // Runs only from state 2 and leaves state 3 once the processor has started.
                Checks.checkState("Invalid state state:".concat(MapUtil.describeState(i)), i == 2);
                List arrayList = new ArrayList();
                Iterator it  = sessionConfig.surfaceConfig.getSurfaces().iterator();
                while (it.hasNext()) {
                    DeferredSurface surface  = (DeferredSurface) it.next();
                    // Every surface must be a ProcessorSurface or the check fails.
                    Checks.checkState("Surface must be SessionProcessorSurface", surface instanceof ProcessorSurface);
                    arrayList.add((ProcessorSurface) surface);
                }
                new SurfaceSet(cameraDetails, arrayList);
                sessionConfig.processor.start();
                sessionConfig.state = 3;
                SessionSetup pendingConfig  = sessionConfig.pendingSessionConfig;
                if (pendingConfig != null) {
                    // The pending session config is applied before the held capture requests are
                    // issued.
                    sessionConfig.setSessionConfig(pendingConfig);
                }
                if (sessionConfig.pendingCaptureConfig != null) {
                    List arrayList2  = Arrays.asList(sessionConfig.pendingCaptureConfig);
                    // Cleared before issuing so the same requests are not sent twice.
                    sessionConfig.pendingCaptureConfig = null;
                    sessionConfig.issueCaptureRequests(arrayList2);
                }
                return null;
            }
            case 3: {
                Context context  = (Context) target;
                CameraRuntime cameraX  = (CameraRuntime) obj;
                ProcessCameraProvider provider  = ProcessCameraProvider.f;
                // Each call overwrites this field on the same static provider with obj.
                provider.e = cameraX;
                ContextHelper.unwrap(context);
                return provider;
            }
            default: {
                EventStore gsonCursorDeserializer = (EventStore) target;
                Cursor cursor  = (Cursor) obj;
                Encoding encoding = EventStore.DEFAULT_ENCODING;
                // Column 0 is read as the id and column 1 as the text; every row is recorded as
                // MESSAGE_TOO_OLD. Returns null.
                while (cursor.moveToNext()) {
                    int id  = cursor.getInt(0);
                    String bird  = cursor.getString(1);
                    gsonCursorDeserializer.recordLoss(id,
                            DropInfo.Reason.MESSAGE_TOO_OLD,
                            bird
                    );
                }
                break;
            }
        }
        return null;
    }

}
