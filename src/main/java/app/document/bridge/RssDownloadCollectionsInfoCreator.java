/*
 * Parcelable creator that builds RssDownloadCollectionsInfo from a Parcel through its Parcel
 * constructor and allocates RssDownloadCollectionsInfo arrays of the requested size for Android.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.RssDownloadCollectionsInfo;

public final class RssDownloadCollectionsInfoCreator implements Parcelable.Creator<RssDownloadCollectionsInfo> {
	@Override
	public RssDownloadCollectionsInfo createFromParcel(Parcel source) {
		return new RssDownloadCollectionsInfo(source);
	}

	@Override
	public RssDownloadCollectionsInfo[] newArray(int size) {
		return new RssDownloadCollectionsInfo[size];
	}
}
