package com.gartetor.scholarship.document;

import app.scholarship.parcel.JourInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A journal entry; nothing in the app fills it yet.
 */
public class JourInfo implements Parcelable {


	public static final Parcelable.Creator<JourInfo> CREATOR = new JourInfoCreator();

	public JourInfo() {
	}

	public JourInfo(Parcel source) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
