package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes each delivered bitmap to the given file as PNG, replacing its previous content. onLoadCleared ignores
 * the drawable it receives.
 */
public final class BitmapFileSaveTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
    public final File file;

    @Override
    public final void onResourceReady(Bitmap object, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        Bitmap bitmap = object;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(this.file);
            // PNG is lossless, so compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            // The finally block closes the stream again; a second close on a closed
            // FileOutputStream has no effect.
            fileOutputStream.close();
        }
        catch (Exception exception) {
            Log.e("ERROR 1", String.valueOf(exception.getMessage()));
            exception.printStackTrace();
        }
        finally {
            // The stream stays null when the file could not be opened
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException iOException) {
                    Log.e("ERROR 2", String.valueOf(iOException.getMessage()));
                    iOException.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    public BitmapFileSaveTarget(File file) {
        this.file = file;
    }
}
