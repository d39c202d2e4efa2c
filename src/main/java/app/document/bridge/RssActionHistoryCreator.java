/*
 * Recreates RssActionHistory entries from a Parcel through their Parcel constructor, and creates
 * RssActionHistory arrays whose slots start as null.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.RssActionHistory;

public final class RssActionHistoryCreator implements
        Parcelable.Creator<RssActionHistory> {
    public RssActionHistoryCreator() {
    }

    public RssActionHistory createFromParcel(Parcel source) {
        return new RssActionHistory(source);
    }

    public RssActionHistory[] newArray(int size) {
        return new RssActionHistory[size];
    }
}
