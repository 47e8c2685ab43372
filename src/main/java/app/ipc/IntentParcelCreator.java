/*
 * Rebuilds an IntentParcel from the SafeParcelable layout that IntentParcel.writeToParcel writes,
 * reading fields until the end position given by the header.
 */
package app.ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntentParcelCreator implements Parcelable.Creator<IntentParcel> {

 @Override
 public final IntentParcel createFromParcel(Parcel parcel) {
  // Stays null when field 1 is absent.
  Intent intent = null;
  int n = SafeParcelReader.validateObjectHeader(parcel);
  while (parcel.dataPosition() < n) {
   // The header int holds the field id in its low 16 bits, which the char cast below extracts.
   int v = parcel.readInt();
   // Field 1 holds the intent; any other field is skipped
   switch ((char) v) {
    case 1:
     intent = SafeParcelReader.createParcelable(parcel, v, Intent.CREATOR);
     break;
    default:
     SafeParcelReader.skipUnknownField(parcel, v);
   }
  }
  SafeParcelReader.ensureAtEnd(parcel, n);
  return new IntentParcel(intent);
 }

 @Override
 public final IntentParcel[] newArray(int size) {
  return new IntentParcel[size];
 }
}
