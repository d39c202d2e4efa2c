/*
 * Lets Android recreate RssFavoriteActionHistory from a Parcel through that class's Parcel
 * constructor and allocate arrays of the size it asks for.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.RssFavoriteActionHistory;

public final class RssFavoriteActionHistoryCreator implements Parcelable.Creator<RssFavoriteActionHistory> {
	@Override
	public RssFavoriteActionHistory createFromParcel(Parcel source) {
		return new RssFavoriteActionHistory(source);
	}

	@Override
	public RssFavoriteActionHistory[] newArray(int size) {
		return new RssFavoriteActionHistory[size];
	}
}
