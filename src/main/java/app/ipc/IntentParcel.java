package app.ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;

public final class IntentParcel extends ParcelableBase {

 public final Intent intent;

 public IntentParcel(Intent intent) {
  this.intent = intent;
 }

 @Override
 public final void writeToParcel(Parcel parcel, int i) {
  // The intent is written as field 1, the id IntentParcelCreator reads it by. The n from this call
  // is passed to the last call.
  int n = androidx.activity.p_2.J(parcel, 20293);
  androidx.activity.p_2.D(parcel, 1, intent, i);
  androidx.activity.p_2.Q(parcel, n);
 }

 public static final Parcelable.Creator<IntentParcel> CREATOR = new IntentParcelCreator();
}
