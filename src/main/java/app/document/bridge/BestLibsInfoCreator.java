/*
 * Parcelable creator that hands each Parcel to BestLibsInfo's Parcel constructor and builds
 * BestLibsInfo arrays of the requested size.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.BestLibsInfo;

public final class BestLibsInfoCreator implements Parcelable.Creator<BestLibsInfo> {
	@Override
	public BestLibsInfo createFromParcel(Parcel source) {
		return new BestLibsInfo(source);
	}

	@Override
	public BestLibsInfo[] newArray(int size) {
		return new BestLibsInfo[size];
	}
}
