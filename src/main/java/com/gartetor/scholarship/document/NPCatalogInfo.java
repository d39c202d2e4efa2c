/*
 * A Parcelable without fields: both directions of parcelling are empty, so any instance
 * round-trips unchanged as a blank one.
 */
package com.gartetor.scholarship.document;

import app.scholarship.parcel.NPCatalogInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A newspaper catalogue entry; nothing in the app fills it yet.
 */
public class NPCatalogInfo implements Parcelable {


	public static final Parcelable.Creator<NPCatalogInfo> CREATOR = new NPCatalogInfoCreator();

	public NPCatalogInfo() {
	}

	public NPCatalogInfo(Parcel source) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
