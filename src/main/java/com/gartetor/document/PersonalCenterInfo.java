/*
 * Parcelable pair of a user name and an avatar URL, written and read in that order; CREATOR hands
 * unparcelling to PersonalCenterInfoCreator.
 */
package com.gartetor.document;

import app.document.bridge.PersonalCenterInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonalCenterInfo implements Parcelable {
	public String userName;
	
	public String avatarUrl;
	
	
	public static final Creator<PersonalCenterInfo>CREATOR=new PersonalCenterInfoCreator();
	
	
	public PersonalCenterInfo(){
		
	}
	
	/**
	 * Reads userName before avatarUrl, as writeToParcel writes them; writeString and readString
	 * carry null values through as well.
	 */
	public PersonalCenterInfo(Parcel source){
		userName=source.readString();
		avatarUrl=source.readString();
	}
	
	public String getUserName(){
		return userName;
	}
	
	public String getAvatarUrl(){
		return avatarUrl;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userName);
		dest.writeString(avatarUrl);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

}
