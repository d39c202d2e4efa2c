/*
 * Rebuilds ChineseWordInfo objects from a Parcel through its Parcel constructor, and allocates
 * typed arrays of the requested size for Parcelable.Creator callers.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.ChineseWordInfo;

public final class ChineseWordInfoCreator implements Parcelable.Creator<ChineseWordInfo> {
    public ChineseWordInfoCreator() {
    }

    public ChineseWordInfo createFromParcel(Parcel source) {
        return new ChineseWordInfo(source);
    }

    public ChineseWordInfo[] newArray(int size) {
        return new ChineseWordInfo[size];
    }
}
