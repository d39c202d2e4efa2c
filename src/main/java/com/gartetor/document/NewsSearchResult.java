/*
 * Carries no data: writeToParcel writes nothing and the Parcel constructor reads nothing, so the
 * two stay in step and an instance crosses a Parcel with no state.
 */
package com.gartetor.document;

import app.document.bridge.NewsSearchResultCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A newspaper search result; nothing in the app fills it yet.
 */
public class NewsSearchResult implements Parcelable {


	public static final Parcelable.Creator<NewsSearchResult> CREATOR = new NewsSearchResultCreator();

	public NewsSearchResult() {
	}

	public NewsSearchResult(Parcel source) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
