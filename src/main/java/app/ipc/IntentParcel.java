/*
 * Wraps one Intent as a SafeParcelable so it can travel in a Parcel, written as field 1 and read
 * back by IntentParcelCreator.
 */
package app.ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class IntentParcel extends AbstractSafeParcelable {

 public final Intent intent;

 public IntentParcel(Intent intent) {
  this.intent = intent;
 }

 @Override
 public final void writeToParcel(Parcel parcel, int i) {
  // The header records where the object ends, which lets readers skip unknown fields;
  // finishObjectHeader fills in that size.
  int n = SafeParcelWriter.beginObjectHeader(parcel);
  SafeParcelWriter.writeParcelable(parcel, 1, intent, i, false);
  SafeParcelWriter.finishObjectHeader(parcel, n);
 }

 public static final Parcelable.Creator<IntentParcel> CREATOR = new IntentParcelCreator();
}
