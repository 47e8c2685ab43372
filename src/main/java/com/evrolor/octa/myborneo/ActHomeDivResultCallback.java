package com.evrolor.octa.myborneo;

/**
 * Callback for a launcher whose result the activity never reads.
 */
public final class ActHomeDivResultCallback implements androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
   @Override
   public final void onActivityResult(androidx.activity.result.ActivityResult result) {
      // The result of this launcher is not used.
   }
}
