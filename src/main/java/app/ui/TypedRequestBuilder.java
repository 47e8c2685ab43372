package app.ui;

import android.content.Context;

import app.cache.ObjectKey;
import app.engine.CacheStrategy;
import app.model.ImageSource;
import app.options.OptionKey;
import app.request.ImageLoadCallback;
import app.request.ImageRequest;
import app.thread.ImageTransform;

/**
 * Each override narrows the return type to this class, so chained calls keep the typed builder.
 * Each cast assumes the inherited call returns an instance of this class.
 */
public final class TypedRequestBuilder<TranscodeType> extends com.bumptech.glide.l_2 {
   @Override
   public final com.bumptech.glide.l_2 I(ImageSource source) {
      // Both source overloads go through J, so an ImageSource and a String are stored the same
      // way.
      return (TypedRequestBuilder<TranscodeType>) J(source);
   }
   @Override
   public final TypedRequestBuilder<TranscodeType> H(String string) {
      return (TypedRequestBuilder<TranscodeType>) J(string);
   }
   public TypedRequestBuilder(com.bumptech.glide.c glide, com.bumptech.glide.m_2 manager, Class resourceClass, Context context) {
      super(glide, manager, resourceClass, context);
   }
   @Override
   public final com.bumptech.glide.l_2 A(ImageLoadCallback listener) {
      return (TypedRequestBuilder) super.A(listener);
   }
   @Override
   public final com.bumptech.glide.l_2 B_2(ImageRequest options) {
      return (TypedRequestBuilder) super.B_2(options);
   }
   @Override
   public final TypedRequestBuilder<TranscodeType> clone() {
      return (TypedRequestBuilder)super.clone();
   }
   @Override
   public final TypedRequestBuilder<TranscodeType> f(ImageTransform transform) {
      return (TypedRequestBuilder)super.f(transform);
   }
   @Override
   public final TypedRequestBuilder<TranscodeType> h(int resId) {
      return (TypedRequestBuilder)super.h(resId);
   }
   /**
    * This is an overload taking a typed callback, not an override, so it needs its own cast to
    * keep chaining.
    */
   public final TypedRequestBuilder<TranscodeType> G(ImageLoadCallback<TranscodeType> listener) {
      return (TypedRequestBuilder)super.G(listener);
   }
   @Override
   public final TypedRequestBuilder<TranscodeType> q(int resId) {
      return (TypedRequestBuilder)super.q(resId);
   }
   @Override
   public final TypedRequestBuilder u(ObjectKey key) {
      return (TypedRequestBuilder)super.u(key);
   }
   @Override
   public final ImageRequest a(ImageRequest options) {
      // This delegates to B_2, not to super.a, so it behaves exactly like the B_2 override above.
      return (TypedRequestBuilder)super.B_2(options);
   }
   @Override
   public final ImageRequest d_5() {
      // Copying goes through the narrowed clone(), so the copy keeps this builder's type.
      return clone();
   }
   @Override
   public final ImageRequest e(Class resourceClass) {
      return (TypedRequestBuilder)super.e(resourceClass);
   }
   @Override
   public final ImageRequest g(CacheStrategy strategy) {
      return (TypedRequestBuilder)super.g(strategy);
   }
   @Override
   public final ImageRequest k() {
      // This changes this instance in place and returns it rather than a copy.
      this.E = true;
      return this;
   }
   @Override
   public final ImageRequest l() {
      return (TypedRequestBuilder)super.l();
   }
   @Override
   public final ImageRequest m() {
      return (TypedRequestBuilder)super.m();
   }
   @Override
   public final ImageRequest n() {
      return (TypedRequestBuilder)super.n();
   }
   @Override
   public final ImageRequest p(int width, int height) {
      return (TypedRequestBuilder)super.p(width, height);
   }
   @Override
   public final ImageRequest r() {
      return (TypedRequestBuilder)super.r();
   }
   @Override
   public final ImageRequest t(OptionKey key, Object value) {
      return (TypedRequestBuilder)super.t(key, value);
   }
   @Override
   public final ImageRequest v() {
      return (TypedRequestBuilder)super.v();
   }
   @Override
   public final ImageRequest w() {
      return (TypedRequestBuilder)super.w();
   }
   @Override
   public final ImageRequest z() {
      return (TypedRequestBuilder)super.z();
   }
}
