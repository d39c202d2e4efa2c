/*
 * Rebuilds RssChannelInfo from a Parcel by handing the Parcel to its constructor, and creates
 * typed arrays so channel lists can be unparcelled.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.RssChannelInfo;

public final class RssChannelInfoCreator implements
        Parcelable.Creator<RssChannelInfo> {
    public RssChannelInfoCreator() {
    }

    public RssChannelInfo createFromParcel(Parcel source) {
        return new RssChannelInfo(source);
    }

    public RssChannelInfo[] newArray(int size) {
        return new RssChannelInfo[size];
    }
}
