/*
 * A parcelable wrapper around one year, written and read as a single string; the year is kept as
 * text and never parsed.
 */
package com.gartetor.scholarship.document;

import app.scholarship.parcel.JourInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A year of a journal, as the year wheel of JourYearActivity lists it.
 */
public class JourInfo implements Parcelable {

	public String year;

	public static final Parcelable.Creator<JourInfo> CREATOR = new JourInfoCreator();

	public JourInfo() {
	}

	public JourInfo(Parcel source) {
		year = source.readString();
	}

	public String getYear() {
		return year;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(year);
	}
}
