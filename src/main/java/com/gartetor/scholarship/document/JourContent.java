/*
 * A Parcelable with no fields: writing adds nothing to the Parcel and reading consumes nothing, so
 * it always comes back as an empty instance.
 */
package com.gartetor.scholarship.document;

import app.scholarship.parcel.JourContentCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A journal content entry; nothing in the app fills it yet.
 */
public class JourContent implements Parcelable {


	public static final Parcelable.Creator<JourContent> CREATOR = new JourContentCreator();

	public JourContent() {
	}

	public JourContent(Parcel source) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
