/*
 * Parcelable holder of one OPDS account, written as four strings in the order uuid, username,
 * password, mainUrl and read back by the Parcel constructor in that same order.
 */
package com.gartetor.bookstore.document;

import app.opds.model.OpdsLoginInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The credentials saved for an OPDS server (mainUrl).
 */
public class OpdsLoginInfo implements Parcelable {

	public String uuid;
	public String username;
	public String password;
	public String mainUrl;

	public static final Parcelable.Creator<OpdsLoginInfo> CREATOR = new OpdsLoginInfoCreator();

	public OpdsLoginInfo() {
	}

	public OpdsLoginInfo(Parcel source) {
		// Must match writeToParcel's order; a field read out of place would swap, for example,
		// username and password. A null string is carried through as null.
		uuid = source.readString();
		username = source.readString();
		password = source.readString();
		mainUrl = source.readString();
	}

	public String getUuid() {
		return uuid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMainUrl(String mainUrl) {
		this.mainUrl = mainUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeString(uuid);
		dest.writeString(username);
		dest.writeString(password);
		dest.writeString(mainUrl);
	}
}
