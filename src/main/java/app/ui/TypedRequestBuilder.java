/*
 * Narrows Glide's RequestBuilder so chained option calls keep the TypedRequestBuilder type. Every
 * override delegates to the parent and casts the result back. The casts hold because the parent
 * returns either this builder or, when auto-clone is enabled, a clone of it, and the clone keeps
 * the runtime class.
 */
package app.ui;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
   @Override
   public final RequestBuilder<TranscodeType> load(Object source) {
      // Both source overloads go through loadGeneric, so an ImageSource and a String are stored the same
      // way.
      return (TypedRequestBuilder<TranscodeType>) super.load(source);
   }
   @Override
   public final TypedRequestBuilder<TranscodeType> load(String string) {
      // Upcasting selects the parent's load(Object) overload, so a String follows the same path as
      // any other source.
      return (TypedRequestBuilder<TranscodeType>) super.load((Object) string);
   }
   /**
    * Takes the same arguments as the parent; resourceClass fixes the type the request transcodes
    * to.
    */
   public TypedRequestBuilder(Glide glide, RequestManager manager, Class<TranscodeType> resourceClass, Context context) {
      super(glide, manager, resourceClass, context);
   }
   @Override
   public final RequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
      // addListener appends to any listeners already set, while listener below replaces them.
      return (TypedRequestBuilder) super.addListener(listener);
   }
   @Override
   public final RequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
      return (TypedRequestBuilder) super.apply(options);
   }
   @Override
   public final TypedRequestBuilder<TranscodeType> clone() {
      // The parent's clone copies the options, so the copy can be changed without affecting this
      // builder.
      return (TypedRequestBuilder)super.clone();
   }
   @Override
   public final TypedRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy transform) {
      return (TypedRequestBuilder)super.diskCacheStrategy(transform);
   }
   @Override
   public final TypedRequestBuilder<TranscodeType> error(int resId) {
      return (TypedRequestBuilder)super.error(resId);
   }
   public final TypedRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
      return (TypedRequestBuilder)super.listener(listener);
   }
   @Override
   public final TypedRequestBuilder<TranscodeType> placeholder(int resId) {
      return (TypedRequestBuilder)super.placeholder(resId);
   }
   @Override
   public final TypedRequestBuilder signature(Key key) {
      // Unlike the other overrides this one returns the raw type, so calls chained from it lose
      // the TranscodeType parameter.
      return (TypedRequestBuilder)super.signature(key);
   }
   @Override
   public final RequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
      return (TypedRequestBuilder)super.decode(resourceClass);
   }
   @Override
   public final RequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
      return (TypedRequestBuilder)super.downsample(strategy);
   }
   @Override
   public final RequestBuilder<TranscodeType> lock() {
      // The one method that returns this directly instead of casting the parent's result; after
      // it, further option changes on this builder throw.
      super.lock();
      return this;
   }
   @Override
   public final RequestBuilder<TranscodeType> optionalCenterCrop() {
      return (TypedRequestBuilder)super.optionalCenterCrop();
   }
   @Override
   public final RequestBuilder<TranscodeType> optionalCenterInside() {
      return (TypedRequestBuilder)super.optionalCenterInside();
   }
   @Override
   public final RequestBuilder<TranscodeType> optionalFitCenter() {
      return (TypedRequestBuilder)super.optionalFitCenter();
   }
   @Override
   public final RequestBuilder<TranscodeType> override(int width, int height) {
      return (TypedRequestBuilder)super.override(width, height);
   }
   @Override
   public final RequestBuilder<TranscodeType> centerCrop() {
      return (TypedRequestBuilder)super.centerCrop();
   }
   @Override
   public final <Y> RequestBuilder<TranscodeType> set(Option<Y> key, Y value) {
      // Generic over the option's value type Y, so the value must match the Option it is stored
      // under.
      return (TypedRequestBuilder)super.set(key, value);
   }
   @Override
   public final RequestBuilder<TranscodeType> fitCenter() {
      return (TypedRequestBuilder)super.fitCenter();
   }
   @Override
   public final RequestBuilder<TranscodeType> centerInside() {
      return (TypedRequestBuilder)super.centerInside();
   }
   @Override
   public final RequestBuilder<TranscodeType> circleCrop() {
      return (TypedRequestBuilder)super.circleCrop();
   }
}
