/*
 * Parcelable menu entry of id, name and order, written and read back in that sequence; CREATOR
 * hands unparcelling to MenuInfoCreator.
 */
package com.gartetor.document;

import app.document.bridge.MenuInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuInfo implements Parcelable{
	public int id;
	public String name;
	public int order;	
	public static final Parcelable.Creator<MenuInfo> CREATOR = new MenuInfoCreator();
	public MenuInfo() {
		
	}
	@Override
	public String toString(){
		return "[ name :" + name + ", id = " + id + ", norder = " + order + " ]";
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(order);
	}
	
	/**
	 * Reads id, name and then order, matching writeToParcel; the two must change together.
	 */
	public MenuInfo(Parcel source) {
		id = source.readInt();
		name = source.readString();
		order = source.readInt();
	}
}
