/*
 * Builds NPChannelInfo from a Parcel through its Parcel constructor and creates NPChannelInfo
 * arrays of any requested size, as Parcelable.Creator requires.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NPChannelInfo;

public final class NPChannelInfoCreator implements
        Parcelable.Creator<NPChannelInfo> {
    public NPChannelInfoCreator() {
    }

    public NPChannelInfo createFromParcel(Parcel source) {
        return new NPChannelInfo(source);
    }

    public NPChannelInfo[] newArray(int size) {
        return new NPChannelInfo[size];
    }
}
