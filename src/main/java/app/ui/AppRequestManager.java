/*
 * A Glide request manager that hands out TypedRequestBuilder instances and stores its request
 * options as OptionsOverride. The typed overrides cast builders made by the Glide base class. They
 * only succeed because those base methods build through the overridden as(Class).
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public final class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder as(Class clazz) {
        // This builds the builder directly instead of calling super. That is why the casts in
        // asDrawable, asBitmap and load below hold.
        return new TypedRequestBuilder(this.glide, this, clazz, this.context);
    }

    @Override
    public final RequestBuilder asDrawable() {
        return (TypedRequestBuilder) super.asDrawable();
    }

    @Override
    public final TypedRequestBuilder<Bitmap> asBitmap() {
        return (TypedRequestBuilder) super.asBitmap();
    }

    @Override
    public final TypedRequestBuilder<Drawable> load(String str) {
        return (TypedRequestBuilder) super.load(str);
    }

    @Override
    public final void setRequestOptions(RequestOptions requestedOptions) {
        RequestOptions imageOptions = requestedOptions;
        // Options of another type are wrapped so that the app's own options type is always stored
        if (!(imageOptions instanceof OptionsOverride)) {
            // The incoming options are applied onto a fresh OptionsOverride, so their settings
            // carry over into the stored copy.
            imageOptions = new OptionsOverride().apply(imageOptions);
        }
        super.setRequestOptions(imageOptions);
    }
}
