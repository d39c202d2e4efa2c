/*
 * A table-of-contents entry, a name and a link, parcelled as name then url; only the name has a
 * getter.
 */
package com.gartetor.scholarship.document;

import app.scholarship.parcel.JourCatalogInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of a journal issue's table of contents.
 */
public class JourCatalogInfo implements Parcelable {

	public String name;
	public String url;

	public static final Parcelable.Creator<JourCatalogInfo> CREATOR = new JourCatalogInfoCreator();

	public JourCatalogInfo() {
	}

	/**
	 * Same order as writeToParcel: name, then url.
	 */
	public JourCatalogInfo(Parcel source) {
		name = source.readString();
		url = source.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(url);
	}
}
