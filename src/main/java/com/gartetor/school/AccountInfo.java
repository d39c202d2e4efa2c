/*
 * Holds one login account's settings in public fields with setters, and carries them between
 * components as a Parcelable. The Parcel constructor reads the seven fields in exactly the order
 * writeToParcel writes them. The static CREATOR is how Android rebuilds an instance from a Parcel.
 */
package com.gartetor.school;

import app.login.AccountInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A login account of a library web app: where it logs in, how the password is encoded, and the
 * notes for its fields.
 */
public class AccountInfo implements Parcelable {

	public int loginId;
	public String url;
	public int encodeSize;
	public String encodeType;
	public String info;
	public String userName;
	public String password;

	public static final Parcelable.Creator<AccountInfo> CREATOR = new AccountInfoCreator();

	public AccountInfo() {
	}

	/**
	 * Reads in writeToParcel's order: int, string, int, then four strings. Adding or reordering a
	 * field means changing both methods the same way, or every later value is read from the wrong
	 * slot.
	 */
	public AccountInfo(Parcel source) {
		loginId = source.readInt();
		url = source.readString();
		encodeSize = source.readInt();
		encodeType = source.readString();
		info = source.readString();
		userName = source.readString();
		password = source.readString();
	}

	public void setLoginId(int loginId) {
		this.loginId = loginId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setEncodeSize(int encodeSize) {
		this.encodeSize = encodeSize;
	}

	public void setEncodeType(String encodeType) {
		this.encodeType = encodeType;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(loginId);
		dest.writeString(url);
		dest.writeInt(encodeSize);
		dest.writeString(encodeType);
		dest.writeString(info);
		dest.writeString(userName);
		dest.writeString(password);
	}
}
