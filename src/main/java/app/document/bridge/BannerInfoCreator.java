/*
 * Lets Android rebuild BannerInfo objects from a Parcel through BannerInfo's Parcel constructor
 * and allocate empty BannerInfo arrays.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.BannerInfo;

public final class BannerInfoCreator implements Parcelable.Creator<BannerInfo> {
	@Override
	public BannerInfo createFromParcel(Parcel source) {
		return new BannerInfo(source);
	}

	@Override
	public BannerInfo[] newArray(int size) {
		return new BannerInfo[size];
	}
}
