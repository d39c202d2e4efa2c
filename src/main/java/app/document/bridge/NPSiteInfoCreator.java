/*
 * Restores NPSiteInfo from a Parcel through NPSiteInfo's own Parcel constructor, and gives back
 * empty typed arrays of the requested length.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NPSiteInfo;

public final class NPSiteInfoCreator implements Parcelable.Creator<NPSiteInfo> {
    public NPSiteInfoCreator() {
    }

    public NPSiteInfo createFromParcel(Parcel source) {
        return new NPSiteInfo(source);
    }

    public NPSiteInfo[] newArray(int size) {
        return new NPSiteInfo[size];
    }
}
