/*
 * Parcelable creator for RssChannelItemInfo: each Parcel goes to that class's Parcel constructor,
 * and newArray returns an array of the given size.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.RssChannelItemInfo;

public final class RssChannelItemInfoCreator implements Parcelable.Creator<RssChannelItemInfo> {
	@Override
	public RssChannelItemInfo createFromParcel(Parcel source) {
		return new RssChannelItemInfo(source);
	}

	@Override
	public RssChannelItemInfo[] newArray(int size) {
		return new RssChannelItemInfo[size];
	}
}
