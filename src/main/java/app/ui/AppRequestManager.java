package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.lifecycle.LifecycleHost;
import app.lifecycle.RequestTreeNode;
import app.request.ImageOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Glide request manager whose builders are TypedRequestBuilder, so callers get the app's builder
 * type.
 */
public final class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, LifecycleHost lifecycle, RequestTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder as(Class clazz) {
        // The casts in the methods below rely on the base class creating its builders through
        // as().
        return new TypedRequestBuilder(this.l, this, clazz, this.m);
    }

    @Override
    public final RequestBuilder n() {
        return (TypedRequestBuilder) super.n();
    }

    @Override
    public final TypedRequestBuilder<Bitmap> m() {
        return (TypedRequestBuilder) super.m();
    }

    @Override
    public final TypedRequestBuilder<Drawable> load(String str) {
        return (TypedRequestBuilder) super.load(str);
    }

    @Override
    public final void s(ImageOptions requestedOptions) {
        ImageOptions imageOptions = requestedOptions;
        // Options of another type are wrapped so that the app's own options type is always stored
        if (!(imageOptions instanceof OptionsOverride)) {
            imageOptions = new OptionsOverride().apply(imageOptions);
        }
        // A locked copy is stored under the manager's lock. Later changes to the caller's options
        // object do not reach this manager.
        synchronized (this) {
            this.u = imageOptions.copy().lock();
        }
    }
}
