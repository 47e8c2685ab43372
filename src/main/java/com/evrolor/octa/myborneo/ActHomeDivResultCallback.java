package com.evrolor.octa.myborneo;

/**
 * Callback for a launcher whose result the activity never reads.
 */
public final class ActHomeDivResultCallback implements androidx.activity.result.b_2 {
   @Override
   public final void d(Object result) {
      // The result of this launcher is not used.
   }
}
