/*
 * Carries no fields: writeToParcel writes nothing and the Parcel constructor reads nothing, so
 * instances pass through a Parcel with no state.
 */
package com.gartetor.document;

import app.document.bridge.RssFavoriteActionHistoryCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A favourite action waiting for the cloud; nothing in the app fills it yet.
 */
public class RssFavoriteActionHistory implements Parcelable {


	public static final Parcelable.Creator<RssFavoriteActionHistory> CREATOR = new RssFavoriteActionHistoryCreator();

	public RssFavoriteActionHistory() {
	}

	public RssFavoriteActionHistory(Parcel source) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
