/*
 * A parcelable id and name pair, written and read as id then name. NPCategoryInfo appends its own
 * fields after these two.
 */
package com.gartetor.scholarship.document;

import app.scholarship.parcel.CateInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of the scholarship resources.
 */
public class CateInfo implements Parcelable {

	public String id;
	public String name;

	public static final Parcelable.Creator<CateInfo> CREATOR = new CateInfoCreator();

	public CateInfo() {
	}

	/**
	 * Must match writeToParcel: id first, then name, as subclasses read after these.
	 */
	public CateInfo(Parcel source) {
		id = source.readString();
		name = source.readString();
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
	}
}
