// Stand-in for ML Kit vision (not served here): an image handed to BarcodeScanner.process, kept
// as a Bitmap or as its luminance (Y) bytes, which is all the ZXing decoder reads.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public class InputImage {
    public static final int IMAGE_FORMAT_BITMAP = -1;
    public static final int IMAGE_FORMAT_NV21 = 17;

    private final Bitmap bitmap;
    private final ByteBuffer luminance;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, ByteBuffer luminance, int width, int height, int rotationDegrees) {
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        }
        this.bitmap = bitmap;
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees);
    }

    /** JPEG images are decoded to a Bitmap; of YUV_420_888 images the Y plane is copied. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        buffer.rewind();
        if (image.getFormat() == ImageFormat.JPEG) {
            byte[] jpeg = new byte[buffer.remaining()];
            buffer.get(jpeg);
            return fromBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), rotationDegrees);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] y = new byte[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                y[row * width + col] = buffer.get(row * plane.getRowStride() + col * plane.getPixelStride());
            }
        }
        return new InputImage(null, ByteBuffer.wrap(y), width, height, rotationDegrees);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    /** The luminance bytes (width x height, the Y part of NV21), or null for a Bitmap image. */
    public ByteBuffer getByteBuffer() {
        return luminance;
    }

    public int getFormat() {
        return bitmap != null ? IMAGE_FORMAT_BITMAP : IMAGE_FORMAT_NV21;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
