/*
 * Parcelable creator that rebuilds a BookFont through its Parcel constructor and allocates
 * BookFont arrays of the requested size for parcel array reads.
 */
package app.reader.epub.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.reader.epub.BookFont;

public final class BookFontCreator implements Parcelable.Creator<BookFont> {
    @Override
    public BookFont createFromParcel(Parcel source) {
        return new BookFont(source);
    }

    @Override
    public BookFont[] newArray(int size) {
        return new BookFont[size];
    }
}
