/*
 * Extends the CateInfo parcel layout: id and name come first through the superclass, then period,
 * issn and imgLink.
 */
package com.gartetor.scholarship.document;

import app.scholarship.parcel.NPCategoryInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A newspaper category: a category with the paper's period, ISSN and cover.
 */
public class NPCategoryInfo extends CateInfo {

	public String period;
	public String issn;
	public String imgLink;

	/**
	 * This CREATOR hides the one in CateInfo, so reading through this class yields an
	 * NPCategoryInfo with all five fields.
	 */
	public static final Parcelable.Creator<NPCategoryInfo> CREATOR = new NPCategoryInfoCreator();

	public NPCategoryInfo() {
	}

	/**
	 * super(source) runs first because writeToParcel writes the superclass fields before period,
	 * issn and imgLink.
	 */
	public NPCategoryInfo(Parcel source) {
		super(source);
		period = source.readString();
		issn = source.readString();
		imgLink = source.readString();
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(period);
		dest.writeString(issn);
		dest.writeString(imgLink);
	}
}
