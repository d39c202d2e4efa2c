/*
 * Rebuilds NPChannelItemInfo objects from a Parcel by calling their Parcel constructor, and
 * allocates arrays of that type whose slots start as null, ready for the caller to fill.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NPChannelItemInfo;

public final class NPChannelItemInfoCreator implements
        Parcelable.Creator<NPChannelItemInfo> {
    public NPChannelItemInfoCreator() {
    }

    public NPChannelItemInfo createFromParcel(Parcel source) {
        return new NPChannelItemInfo(source);
    }

    public NPChannelItemInfo[] newArray(int size) {
        return new NPChannelItemInfo[size];
    }
}
