// Stand-in for ML Kit barcode scanning (not served here): scanners that hand decoding on to
// ZXing (core 3.5.3), all formats, several codes per image.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return new BarcodeScanner() {
            private boolean closed;

            @Override
            public Task<List<Barcode>> process(InputImage image) {
                if (closed) {
                    return Tasks.forException(new IllegalStateException("This detector is already closed!"));
                }
                List<Barcode> barcodes = new ArrayList<>();
                // Decoding runs on the calling thread, and the task comes back already complete,
                // whereas ML Kit runs detection in the background.
                try {
                    BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(luminance(image)));
                    for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binary)) {
                        barcodes.add(new Barcode(result));
                    }
                } catch (NotFoundException e) {
                    // no code in this image
                }
                return Tasks.forResult(barcodes);
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    private static LuminanceSource luminance(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        }
        ByteBuffer buffer = image.getByteBuffer();
        byte[] y = new byte[image.getWidth() * image.getHeight()];
        buffer.rewind();
        buffer.get(y);
        // The rotation of the InputImage is not applied here, unlike ML Kit, which takes it into
        // account.
        return new PlanarYUVLuminanceSource(y, image.getWidth(), image.getHeight(), 0, 0,
                image.getWidth(), image.getHeight(), false);
    }
}
