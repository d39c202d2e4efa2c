/*
 * Rebuilds RssSiteInfo from a Parcel through its Parcel constructor and allocates RssSiteInfo
 * arrays sized as requested.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.RssSiteInfo;

public final class RssSiteInfoCreator implements Parcelable.Creator<RssSiteInfo> {
	@Override
	public RssSiteInfo createFromParcel(Parcel source) {
		return new RssSiteInfo(source);
	}

	@Override
	public RssSiteInfo[] newArray(int size) {
		return new RssSiteInfo[size];
	}
}
