/*
 * Unparcels RssCataInfo through its Parcel constructor, which reads the fields, and allocates
 * RssCataInfo arrays of the requested length.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.RssCataInfo;

public final class RssCataInfoCreator implements Parcelable.Creator<RssCataInfo> {
    public RssCataInfoCreator() {
    }

    public RssCataInfo createFromParcel(Parcel source) {
        return new RssCataInfo(source);
    }

    public RssCataInfo[] newArray(int size) {
        return new RssCataInfo[size];
    }
}
