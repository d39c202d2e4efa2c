/*
 * Rebuilds RssCollectionsInfo objects from a Parcel through their Parcel constructor and creates
 * typed arrays of the size Android requests.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.RssCollectionsInfo;

public final class RssCollectionsInfoCreator implements Parcelable.Creator<RssCollectionsInfo> {
	@Override
	public RssCollectionsInfo createFromParcel(Parcel source) {
		return new RssCollectionsInfo(source);
	}

	@Override
	public RssCollectionsInfo[] newArray(int size) {
		return new RssCollectionsInfo[size];
	}
}
