/*
 * Parcelable area record whose writeToParcel and Parcel constructor both handle areaId, areaName
 * and paperSize, in that order. CREATOR hands unparcelling to NPAreaInfoCreator, and toString
 * prints all three fields.
 */
package com.gartetor.document;

import app.document.bridge.NPAreaInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class NPAreaInfo implements Parcelable {
	public int areaId;
	public String areaName;
	public int paperSize;

	public static final Parcelable.Creator<NPAreaInfo> CREATOR = new NPAreaInfoCreator();

	public NPAreaInfo() {

	}

	/**
	 * A new field must be read here at the same position it is written in writeToParcel, or every
	 * later field is read wrongly.
	 */
	public NPAreaInfo(Parcel source) {
		areaId = source.readInt();
		areaName = source.readString();
		paperSize = source.readInt();
	}

	public int getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}
	
	@Override
	public String toString() {
		return "[NPAreaInfo: areaId=" + areaId + ", areaName=" + areaName + " paperSize=" + paperSize + "]";
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(areaId);
		dest.writeString(areaName);
		dest.writeInt(paperSize);
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setPaperSize(int paperSize) {
		this.paperSize = paperSize;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

}
