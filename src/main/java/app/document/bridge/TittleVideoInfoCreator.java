/*
 * Lets Android rebuild TittleVideoInfo objects from a Parcel through their Parcel constructor and
 * allocate typed arrays of the requested size.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.TittleVideoInfo;

public final class TittleVideoInfoCreator implements Parcelable.Creator<TittleVideoInfo> {
	@Override
	public TittleVideoInfo createFromParcel(Parcel source) {
		return new TittleVideoInfo(source);
	}

	@Override
	public TittleVideoInfo[] newArray(int size) {
		return new TittleVideoInfo[size];
	}
}
