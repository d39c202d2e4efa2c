/*
 * Unmarshals RssFavoriteInfo by passing the Parcel to its Parcel constructor, and supplies
 * RssFavoriteInfo arrays of the given size.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.RssFavoriteInfo;

public final class RssFavoriteInfoCreator implements Parcelable.Creator<RssFavoriteInfo> {
	@Override
	public RssFavoriteInfo createFromParcel(Parcel source) {
		return new RssFavoriteInfo(source);
	}

	@Override
	public RssFavoriteInfo[] newArray(int size) {
		return new RssFavoriteInfo[size];
	}
}
