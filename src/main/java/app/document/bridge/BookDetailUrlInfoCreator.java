/*
 * Rebuilds BookDetailUrlInfo from a Parcel by passing it to that class's Parcel constructor, and
 * makes arrays of the size Android asks for.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.BookDetailUrlInfo;

public final class BookDetailUrlInfoCreator implements Parcelable.Creator<BookDetailUrlInfo> {
	@Override
	public BookDetailUrlInfo createFromParcel(Parcel source) {
		return new BookDetailUrlInfo(source);
	}

	@Override
	public BookDetailUrlInfo[] newArray(int size) {
		return new BookDetailUrlInfo[size];
	}
}
