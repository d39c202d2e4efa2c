/*
 * Parcelable creator that hands each Parcel to WebAppInfo's Parcel constructor and returns
 * WebAppInfo arrays of the given size.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.WebAppInfo;

public final class WebAppInfoCreator implements Parcelable.Creator<WebAppInfo> {
	@Override
	public WebAppInfo createFromParcel(Parcel source) {
		return new WebAppInfo(source);
	}

	@Override
	public WebAppInfo[] newArray(int size) {
		return new WebAppInfo[size];
	}
}
