/*
 * Parcelable creator for RssNewsDetailInfo that calls its Parcel constructor for each Parcel and
 * returns arrays of the requested length.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.RssNewsDetailInfo;

public final class RssNewsDetailInfoCreator implements Parcelable.Creator<RssNewsDetailInfo> {
	@Override
	public RssNewsDetailInfo createFromParcel(Parcel source) {
		return new RssNewsDetailInfo(source);
	}

	@Override
	public RssNewsDetailInfo[] newArray(int size) {
		return new RssNewsDetailInfo[size];
	}
}
