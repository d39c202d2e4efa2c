/*
 * Parcelable book store category, written and read in the order key, name, index; CREATOR rebuilds
 * instances from a parcel.
 */
package com.gartetor.bookstore.document;

import app.opds.model.RssCataInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book store category: its key, shown name and position.
 */
public class RssCataInfo implements Parcelable {

	public String key;
	public String name;
	public int index;

	public static final Parcelable.Creator<RssCataInfo> CREATOR = new RssCataInfoCreator();

	public RssCataInfo() {
	}

	public RssCataInfo(Parcel source) {
		// Same order as writeToParcel; reading name first would swap the category's key and shown
		// name.
		key = source.readString();
		name = source.readString();
		index = source.readInt();
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeString(key);
		dest.writeString(name);
		dest.writeInt(index);
	}
}
