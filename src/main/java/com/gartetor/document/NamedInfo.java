/*
 * Holds an int id and a String name with plain accessors and moves them through an Android Parcel
 * as an int followed by a string; isValid decides which items are kept.
 */
package com.gartetor.document;

import app.document.bridge.NamedInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An item with an id and a name: the base of areas, cities and schools, also used alone for
 * categories. Subclasses parcel this part first.
 */
public class NamedInfo implements Parcelable {

	public int id;
	public String name;

	public static final Parcelable.Creator<NamedInfo> CREATOR = new NamedInfoCreator();

	public NamedInfo() {
	}

	/**
	 * Reads id, then name, in the order writeToParcel writes them, so a subclass reading its own
	 * fields afterwards must follow the same layout.
	 */
	public NamedInfo(Parcel source) {
		id = source.readInt();
		name = source.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** An item is kept only when it has an id and a name. */
	public boolean isValid() {
		// Both checks must pass: id 7 with name "Art" gives true, while id 0 or a null or empty
		// name gives false.
		return id != 0 && !TextUtils.isEmpty(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
	}
}
