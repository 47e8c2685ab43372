/*
 * Subclasses Glide's RequestOptions and overrides its builder methods, each delegating to super
 * and casting the result back to OptionsOverride. This keeps a chain of option calls on the
 * subclass's runtime type. The casts hold because Glide's builders return the same instance or a
 * clone of it. Most overrides still declare RequestOptions as their return type, so callers must
 * cast to get OptionsOverride statically.
 */
package app.ui;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class OptionsOverride extends RequestOptions {
    @Override
    public final OptionsOverride apply(BaseRequestOptions<?> options) {
        // The only override that declares OptionsOverride as its return type, so merging other
        // options into it needs no cast by the caller.
        return (OptionsOverride) super.apply(options);
    }

    @Override
    public final RequestOptions autoClone() {
        // Glide may return a clone when the options are locked; since clone keeps the runtime
        // class, the cast still holds.
        return (OptionsOverride) super.autoClone();
    }

    @Override
    public final RequestOptions clone() {
        // The copy is also cast back to OptionsOverride.
        return (OptionsOverride) super.clone();
    }

    @Override
    public final RequestOptions decode(Class<?> cls) {
        return (OptionsOverride) super.decode(cls);
    }

    @Override
    public final RequestOptions diskCacheStrategy(DiskCacheStrategy transformation) {
        return (OptionsOverride) super.diskCacheStrategy(transformation);
    }

    @Override
    public final RequestOptions downsample(DownsampleStrategy diskCacheStrategy) {
        return (OptionsOverride) super.downsample(diskCacheStrategy);
    }

    @Override
    public final RequestOptions error(int i2) {
        return (OptionsOverride) super.error(i2);
    }

    @Override
    public final RequestOptions lock() {
        // Unlike the other overrides, this one returns the same instance, not the one super returns.
        super.lock();
        // Callers keep working with this exact object after locking, which matters because later
        // changes to locked options are rejected.
        return this;
    }

    @Override
    public final RequestOptions optionalCenterCrop() {
        return (OptionsOverride) super.optionalCenterCrop();
    }

    @Override
    public final RequestOptions optionalCenterInside() {
        return (OptionsOverride) super.optionalCenterInside();
    }

    @Override
    public final RequestOptions optionalFitCenter() {
        return (OptionsOverride) super.optionalFitCenter();
    }

    @Override
    public final RequestOptions override(int i2, int i3) {
        // Passes the target width and height through unchanged.
        return (OptionsOverride) super.override(i2, i3);
    }

    @Override
    public final RequestOptions placeholder(int i2) {
        return (OptionsOverride) super.placeholder(i2);
    }

    @Override
    public final RequestOptions centerCrop() {
        return (OptionsOverride) super.centerCrop();
    }

    @Override
    public final <Y> RequestOptions set(Option<Y> option, Y obj) {
        // Stores the value for the given Glide option; the generic type ties the value's type to
        // the option's.
        return (OptionsOverride) super.set(option, obj);
    }

    @Override
    public final RequestOptions signature(Key key) {
        return (OptionsOverride) super.signature(key);
    }

    @Override
    public final RequestOptions fitCenter() {
        return (OptionsOverride) super.fitCenter();
    }

    @Override
    public final RequestOptions circleCrop() {
        return (OptionsOverride) super.circleCrop();
    }
}
