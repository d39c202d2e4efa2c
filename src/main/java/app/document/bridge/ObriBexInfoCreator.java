/*
 * Recreates ObriBexInfo from a Parcel via its Parcel constructor, and creates ObriBexInfo arrays
 * of the size Parcelable reading asks for.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.ObriBexInfo;

public final class ObriBexInfoCreator implements
        Parcelable.Creator<ObriBexInfo> {
    public ObriBexInfoCreator() {
    }

    public ObriBexInfo createFromParcel(Parcel source) {
        return new ObriBexInfo(source);
    }

    public ObriBexInfo[] newArray(int size) {
        return new ObriBexInfo[size];
    }
}
