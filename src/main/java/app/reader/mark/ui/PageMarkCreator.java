/*
 * Parcelable factory that rebuilds a PageMark from a Parcel through its Parcel constructor and
 * allocates PageMark arrays of the requested size.
 */
package app.reader.mark.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.reader.epub.mark.PageMark;

public final class PageMarkCreator implements Parcelable.Creator<PageMark> {
    @Override
    public PageMark createFromParcel(Parcel source) {
        return new PageMark(source);
    }

    @Override
    public PageMark[] newArray(int size) {
        return new PageMark[size];
    }
}
