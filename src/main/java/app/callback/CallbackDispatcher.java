/*
 * Routes activity-result, camera frame analysis and tab-configuration callbacks to a screen object
 * held in target. Activity results branch on kind. One branch starts an image crop for a picked
 * URI. The other branches take a finished crop, decode it and store it in the owning fragment's or
 * sheet's fields and image view. Frame analysis turns each camera frame into an ML Kit input image
 * and hands it to the owner's barcode scanner, and the frame is left open for listeners on the
 * returned task. Tab configuration labels each tab from the owner's title array.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import androidx.camera.core.ImageProxy;

import com.evrolor.octa.myborneo.ActDaftar;
import com.evrolor.octa.myborneo.CamQR;
import com.evrolor.octa.myborneo.listtab.ListTabCuti;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.dialog.CommonUtils;
import app.dialog.ReportWorkSheet;
import app.model.WorkItem;
import app.ui.BarcodeFailureListener;
import app.ui.EvaluationFragment;
import app.ui.ImageCloseListener;
import app.ui.QrScanResultListener;
import app.util.Outlines;
import app.util.LogHelper;

/**
 * Single generic implementation of several simple callback interfaces.
 *
 * <p>A {@code kind} tag selects which behaviour the stored
 * {@code target} gets for callbacks that share a method.
 */
public final class CallbackDispatcher implements
        ActivityResultCallback,
        ImageAnalysis.Analyzer,
        TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Selects the onActivityResult branch: 4 and 6 have their own cases and every other value
     * takes the default sheet-photo branch. analyze and onConfigureTab ignore it.
     */
    public final int kind;
    /**
     * Owner whose fields the callbacks read and write. Its runtime type must match the path used
     * (ActDaftar, EvaluationFragment, ReportWorkSheet, CamQR or ListTabCuti), or the cast throws
     * ClassCastException.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The payload o is an ActivityResult for kind 4 and a CropImageView.CropResult for every other
     * kind.
     */
    @Override
    public void onActivityResult(Object o) {
        switch (this.kind) {
            case 4: {
                ActDaftar a = (ActDaftar) target;
                ActivityResult result = (ActivityResult) o;
                // Cancelled results and results without a data URI leave the activity untouched.
                if (result.getResultCode()  == Activity.RESULT_OK) {
                    Intent instruction = result.getData();
                    if (instruction != null && instruction.getData() != null) {
                        Uri uri  = instruction.getData();
                        CropImageOptions options = new CropImageOptions();
                        // Both image sources are enabled in the cropper options, and the picked
                        // URI is passed as the image to crop.
                        options.imageSourceIncludeGallery = true;
                        options.imageSourceIncludeCamera = true;
                        CropImageContractOptions coroutine = new CropImageContractOptions(uri,
                                options
                        );
                        a.galleryLauncher.launch(coroutine);
                        // An IOException from reading the picked image is only printed and does
                        // not undo the crop launch made just above.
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
                CropImageView.CropResult cropResult = (CropImageView.CropResult) o;
                int value = EvaluationFragment.DEFAULT_CODE;
                // Photo state changes only when cropResult.isSuccessful() is true.
                if (cropResult.isSuccessful()) {
                    // Decoded outside the try, so photo is replaced even if the button update
                    // below then fails and hasPhoto stays unset.
                    evaluationFragment.photo = BitmapFactory.decodeFile(cropResult.getUriFilePath(evaluationFragment.context, false));
                    Uri.parse(cropResult.getUriFilePath(evaluationFragment.context, false));
                    try {
                        evaluationFragment.takePhotoButton.setImageBitmap (evaluationFragment.photo);
                        evaluationFragment.hasPhoto = true;
                        // FIT_XY and zero padding let the photo fill the whole button.
                        evaluationFragment.takePhotoButton.setScaleType(ImageView.ScaleType.FIT_XY);
                        evaluationFragment.takePhotoButton.setPadding(0, 0, 0, 0);
                    } catch (Exception e) {
                        LogHelper.logError(e, "ERROR");
                    }
                }
                break;
            }
            default: {
                ReportWorkSheet sheet = (ReportWorkSheet) target;
                CropImageView.CropResult cropResult = (CropImageView.CropResult) o;
                WorkItem workItem = sheet.workItem;
                Context context = sheet.context;
                // A failed crop leaves the sheet unchanged. Any exception after this point, such
                // as decodeFile returning null, is logged and skips the remaining steps.
                if (cropResult.isSuccessful()) {
                    try {
                        Bitmap photo = BitmapFactory.decodeFile(cropResult.getUriFilePath(context, false));
                        // Each side is scaled with integer division first: a 1003x752 photo gives
                        // 1003/5*3 = 600 by 752/5*3 = 450. Sides under 5 pixels give 0, which
                        // createBitmap rejects with an exception caught below.
                        int bitmapHeight = photo.getHeight() / 5 * 3;
                        int bitmapWidth = photo.getWidth() / 5 * 3;
                        Bitmap bm = Bitmap.createBitmap(bitmapWidth,
                                bitmapHeight,
                                Bitmap.Config.ARGB_8888
                        );
                        // Ratios come from the rounded sizes, so for a width of 1003 the scale is
                        // 600/1003, about 0.598, and the drawn image fills bm exactly.
                        float ratioX = (float) bitmapWidth / photo.getWidth();
                        float ratioY = (float) bitmapHeight / photo.getHeight();
                        Matrix middleMatrix = new Matrix();
                        middleMatrix.setScale(ratioX, ratioY, 0, 0);
                        Canvas canvas = new Canvas(bm);
                        canvas.setMatrix (middleMatrix);
                        canvas.drawBitmap(photo,
                                0,
                                0,
                                new Paint(Paint.FILTER_BITMAP_FLAG)
                        );
                        // photoBitmap is replaced before the size check, so a rejected photo still
                        // stays in this field while hasPhoto, photoChanged and photoUri keep their
                        // earlier values.
                        sheet.photoBitmap = bm;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        sheet.photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        // Size is measured on a JPEG encoded at quality 100 and rounded down to
                        // whole KB: 512,999 bytes gives 500 and passes, while 513,024 bytes gives
                        // 501 and is rejected with a toast.
                        long imageKb = (baos.toByteArray().length) / 1024;
                        if (imageKb > 500) {
                            String message = "Ukuran foto terlalu besar!" + imageKb + "KB, Maksimal 500 KB";
                            CommonUtils.showCustomShortToast(context, message);
                        } else {
                            // The stored name follows workItem.idw, independent of the saved
                            // file's name.
                            workItem.photoA = workItem.idw +".jpg";
                            sheet.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                            sheet.photoView.setPadding(0, 0, 0, 0);
                            sheet.photoView.setImageBitmap(sheet.photoBitmap);
                            sheet.photoView.setImageTintList(null);
                            Uri photoURI;
                            // The saved file is named MYPORTAL_MyPortal_ followed by the current
                            // milliseconds, so each save gets its own name. The sheet keeps the
                            // URI that getFileUri returns for it.
                            String timeStamp = "MyPortal_" + System.currentTimeMillis();
                            String myDir = CommonUtils.getPictureDirectory(sheet.activity);
                            File saveFile = CommonUtils.saveBitmap(sheet.photoBitmap, myDir.toString(), "MYPORTAL_" + timeStamp + ".jpg");
                            photoURI = CommonUtils.getFileUri(context, saveFile);
                            sheet.photoUri = photoURI;
                            sheet.hasPhoto = true;
                            sheet.photoChanged = true;
                        }
                    } catch (Exception e) {
                        LogHelper.logError(e, "ERROR");
                    }
                }
            }
        }
    }

    @Override
    public void analyze(ImageProxy imageProxy) {
        CamQR qrAnalyzer  = (CamQR) target;
        int i = CamQR.defaultCode;
        try {
        // A frame with no Image is closed at once. Otherwise closing is handed to the listeners
        // attached to the scan task.
        if (imageProxy.getImage()
                != null) {
            Image image = imageProxy.getImage();
            int rotation = imageProxy.getImageInfo().getRotationDegrees();
            long processingTimestamp  = SystemClock.elapsedRealtime();
            // Both Preconditions failures throw runtime exceptions, which the catch below logs
            // before closing the frame. Only JPEG and YUV_420_888 frames get past them.
            Preconditions.checkNotNull(image, "Please provide a valid image");
            Preconditions.checkArgument(image.getFormat() == ImageFormat.JPEG
                            || image.getFormat() == ImageFormat.YUV_420_888,
                    "Only JPEG and YUV_420_888 are supported now");
            InputImage imageProcessor  = null;
            int numPlanes = 0;
            if (image.getFormat ()
                    == ImageFormat.JPEG) {
                numPlanes = image.getPlanes()[0].getBuffer().limit();
                Preconditions.checkArgument(image.getFormat ()
                                == ImageFormat.JPEG,
                        "Only JPEG is supported now");
                ByteBuffer buffer  = null;
                Image.Plane[] planes = image.getPlanes();
                if (planes != null && planes.length == 1) {
                    buffer = planes[0].getBuffer();
                } else {
                    throw new IllegalArgumentException("Unexpected image format, JPEG" + " should have exactly 1 image plane");
                }
                // Rewinding makes the copy start at the first byte even if the buffer was read
                // before, so remaining() covers the whole JPEG.
                buffer.rewind();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                Bitmap bitmap  = BitmapFactory.decodeByteArray(data, 0, data.length);
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();
                Bitmap outputBitmap;
                // A JPEG is rotated upright here, so the bitmap goes to ML Kit with rotation 0.
                // For example, a 640x480 frame at 90 degrees becomes 480x640.
                if (rotation == 0) {
                    outputBitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight);
                } else {
                    Matrix deg = new Matrix();
                    deg.postRotate(rotation);
                    outputBitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, deg, true);
                }
                imageProcessor = InputImage.fromBitmap(outputBitmap, 0);

            } else {
                // YUV frames stay as a media image: their buffers are rewound for reading, and ML
                // Kit receives the rotation to apply itself.
                for (Image.Plane plane : image.getPlanes()) {
                    if (plane.getBuffer() != null) {
                        plane.getBuffer().rewind ();
                    }
                }
                numPlanes = image.getPlanes()[0].getBuffer().limit() * 3 / 2;
                int width = image.getWidth();
                int height = image.getHeight();
                imageProcessor = InputImage.fromMediaImage(image, rotation);
            }
            Task task  = qrAnalyzer.barcodeScanner.process(imageProcessor);
            // The frame is passed to the success and failure listeners and to a completion
            // listener, so it stays open until the scan task finishes.
            task.addOnSuccessListener(new QrScanResultListener(qrAnalyzer, imageProxy));
            task.addOnFailureListener(new BarcodeFailureListener(qrAnalyzer, imageProxy));
            task.addOnCompleteListener(new ImageCloseListener(imageProxy));
        } else {
            imageProxy.close();
        }
        } catch (RuntimeException e) {
            LogHelper.logError(e, "ERROR");
            imageProxy.close();
        }
    }

    @Override
    public void onConfigureTab(TabLayout.Tab ames, int n) {
        ames.setText(((ListTabCuti) target).cutiTabTitles[n]);
    }



}
