/*
 * Rebuilds MessengerParcel objects from a Parcel by reading one strong binder back, and creates
 * typed arrays for the Parcelable framework.
 */
package app.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public final class MessengerParcelCreator implements Parcelable.Creator<MessengerParcel> {
    @Override
    public final MessengerParcel createFromParcel(Parcel parcel) {
        return new MessengerParcel(parcel.readStrongBinder());
    }

    @Override
    public final MessengerParcel[] newArray(int size) {
        return new MessengerParcel[size];
    }
}
