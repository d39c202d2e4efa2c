/*
 * Parcelable.Creator that rebuilds OpdsLibraryInfo objects from a Parcel through their Parcel
 * constructor and allocates typed arrays for the Parcel framework.
 */
package app.opds.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.bookstore.document.OpdsLibraryInfo;

public final class OpdsLibraryInfoCreator implements Parcelable.Creator<OpdsLibraryInfo> {
    @Override
    public OpdsLibraryInfo createFromParcel(Parcel in) { return new OpdsLibraryInfo(in); }
    @Override
    public OpdsLibraryInfo[] newArray(int size) { return new OpdsLibraryInfo[size]; }
}
