package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.evrolor.octa.myborneo.ActHomeDiv;

import app.request.ImageLoadListener;

public final class ImageLoadCallback
        implements ImageLoadListener<Bitmap> {

    public final ActHomeDiv div;

    public ImageLoadCallback(ActHomeDiv div) {
        this.div = div;
    }

    @Override
    public void onResult(Bitmap bitmap) {

        // Handler() binds to the calling thread's Looper. The bitmap is applied 100ms later
        // through BitmapSetter, and load errors are ignored.
        new Handler().postDelayed(
                new BitmapSetter(this, bitmap),
                100
        );
    }

    @Override
    public void onError() {
    }
}
