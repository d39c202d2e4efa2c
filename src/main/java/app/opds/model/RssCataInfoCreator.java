/*
 * Parcelable.Creator that rebuilds RssCataInfo objects from a Parcel through their Parcel
 * constructor and allocates typed arrays for them.
 */
package app.opds.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.bookstore.document.RssCataInfo;

public final class RssCataInfoCreator implements Parcelable.Creator<RssCataInfo> {
    @Override
    public RssCataInfo createFromParcel(Parcel in) { return new RssCataInfo(in); }
    @Override
    public RssCataInfo[] newArray(int size) { return new RssCataInfo[size]; }
}
