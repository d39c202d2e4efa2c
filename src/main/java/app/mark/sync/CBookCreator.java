/*
 * Parcelable creator that rebuilds a CBook through its Parcel constructor and allocates CBook
 * arrays of the requested size.
 */
package app.mark.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.reader.CBook;

public final class CBookCreator implements Parcelable.Creator<CBook> {
    @Override
    public CBook createFromParcel(Parcel parcel) {
        return new CBook(parcel);
    }

    @Override
    public CBook[] newArray(int size) {
        return new CBook[size];
    }
}
