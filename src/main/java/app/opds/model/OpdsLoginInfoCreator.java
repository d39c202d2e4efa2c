/*
 * Parcelable.Creator that rebuilds OpdsLoginInfo objects from a Parcel through their Parcel
 * constructor and allocates typed arrays for them.
 */
package app.opds.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.bookstore.document.OpdsLoginInfo;

public final class OpdsLoginInfoCreator implements Parcelable.Creator<OpdsLoginInfo> {
    @Override
    public OpdsLoginInfo createFromParcel(Parcel in) { return new OpdsLoginInfo(in); }
    @Override
    public OpdsLoginInfo[] newArray(int size) { return new OpdsLoginInfo[size]; }
}
