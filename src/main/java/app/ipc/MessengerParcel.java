/*
 * Carries a Messenger across a Parcel as its raw binder; two instances are equal when they wrap
 * the same binder, and MessengerParcelCreator rebuilds them.
 */
package app.ipc;

import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

public final class MessengerParcel implements Parcelable {

 public final Messenger messenger;

 public MessengerParcel(IBinder binder) {
  messenger = new Messenger(binder);
 }

 @Override
 public final int describeContents() {
  return 0;
 }

 @Override
 public final void writeToParcel(Parcel parcel, int i) {
  parcel.writeStrongBinder(messenger.getBinder());
 }

 @Override
 public final boolean equals(Object o) {
  if (o == null) {
   return false;
  }
  try {
   // An object of another type makes the cast fail, which returns false instead of throwing.
   return messenger.getBinder().equals(((MessengerParcel) o).messenger.getBinder());
  } catch (ClassCastException ex) {
   return false;
  }
 }

 @Override
 public final int hashCode() {
  // Hashes the binder so the hash agrees with equals.
  return messenger.getBinder().hashCode();
 }

 public static final Creator<MessengerParcel> CREATOR = new MessengerParcelCreator();
}
