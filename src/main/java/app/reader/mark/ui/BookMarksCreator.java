/*
 * Parcelable factory that rebuilds a BookMarks from a Parcel through its Parcel constructor and
 * allocates BookMarks arrays of the requested size.
 */
package app.reader.mark.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.reader.epub.mark.BookMarks;

public final class BookMarksCreator implements Parcelable.Creator<BookMarks> {
    @Override
    public BookMarks createFromParcel(Parcel source) {
        return new BookMarks(source);
    }

    @Override
    public BookMarks[] newArray(int size) {
        return new BookMarks[size];
    }
}
