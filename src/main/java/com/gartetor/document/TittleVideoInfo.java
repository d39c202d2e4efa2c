package com.gartetor.document;

import app.document.bridge.TittleVideoInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A titled video entry; nothing in the app fills it yet.
 */
public class TittleVideoInfo implements Parcelable {


	public static final Parcelable.Creator<TittleVideoInfo> CREATOR = new TittleVideoInfoCreator();

	public TittleVideoInfo() {
	}

	public TittleVideoInfo(Parcel source) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
