/*
 * Parcelable creator that rebuilds a BookFormat through its Parcel constructor and allocates
 * BookFormat arrays of the requested size.
 */
package app.mark.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.reader.BookFormat;

public final class BookFormatCreator implements Parcelable.Creator<BookFormat> {
    @Override
    public BookFormat createFromParcel(Parcel parcel) {
        return new BookFormat(parcel);
    }

    @Override
    public BookFormat[] newArray(int size) {
        return new BookFormat[size];
    }
}
