/*
 * Receives a Glide bitmap load for a SignatureDialog and closes the given LoadingDialog on every
 * outcome. A loaded bitmap is stored in signatureBitmap and shown in imgSaved. A failed load shows
 * the noimage drawable, and a cleared load shows the placeholder Glide passes in.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evrolor.octa.myborneo.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ImageTarget extends CustomTarget<Bitmap> {
   public final SignatureDialog holder;
   public final LoadingDialog dialog;

   @Override
   public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
      Bitmap bitmap = resource;
      this.holder.signatureBitmap = bitmap;
      this.holder.imgSaved.setImageBitmap(bitmap);
      // FIT_XY with zero padding stretches the bitmap over the whole view and ignores its aspect
      // ratio.
      this.holder.imgSaved.setScaleType(ImageView.ScaleType.FIT_XY);
      this.holder.imgSaved.setPadding(0,0,0,0);
      this.dialog.dismiss();
   }

   public ImageTarget(SignatureDialog holder, LoadingDialog dialog) {
      this.holder = holder;
      this.dialog = dialog;
   }

   @Override
   public void onLoadFailed(Drawable errorDrawable) {
      SignatureDialog target = this.holder;
      Drawable noImage = target.activity.getResources().getDrawable(R.drawable.noimage, null);
      target.imgSaved.setImageDrawable(noImage);
      this.dialog.dismiss();
   }

   @Override
   public void onLoadCleared(Drawable placeholder) {
      this.holder.imgSaved.setImageDrawable(placeholder);
      this.dialog.dismiss();
   }
}
