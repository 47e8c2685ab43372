package app.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Glide entry points used by the screens: the request manager for a context, and the common
 * signature + placeholder + error options (the signature is a timestamp, so photos reload).
 */
public class ImageLoader {
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static <T> RequestBuilder<T> prepare(String signature, RequestBuilder<T> builder, int placeholderRes, int errorRes) {
        return builder.signature(new ObjectKey(signature)).placeholder(placeholderRes).error(errorRes);
    }
}
