/*
 * A mutable parcelable record of seven strings describing one journal. writeToParcel and the
 * Parcel constructor walk the fields in declaration order, from magid to imgLink; only the name
 * has a getter, and the rest are read as public fields.
 */
package com.gartetor.scholarship.document;

import app.scholarship.parcel.JourCategoryInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A journal of a category: its name, publisher unit, language, ISSN, period and cover.
 */
public class JourCategoryInfo implements Parcelable {

	public String magid;
	public String name;
	public String unit;
	public String language;
	public String issn;
	public String period;
	/**
	 * The cover image address, kept as given.
	 */
	public String imgLink;

	public static final Parcelable.Creator<JourCategoryInfo> CREATOR = new JourCategoryInfoCreator();

	public JourCategoryInfo() {
	}

	/**
	 * The order must stay magid, name, unit, language, issn, period, imgLink, the same as
	 * writeToParcel; reading one step out of order would, for example, put the unit into name.
	 */
	public JourCategoryInfo(Parcel source) {
		magid = source.readString();
		name = source.readString();
		unit = source.readString();
		language = source.readString();
		issn = source.readString();
		period = source.readString();
		imgLink = source.readString();
	}

	public String getName() {
		return name;
	}

	public void setMagid(String magid) {
		this.magid = magid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(magid);
		dest.writeString(name);
		dest.writeString(unit);
		dest.writeString(language);
		dest.writeString(issn);
		dest.writeString(period);
		dest.writeString(imgLink);
	}
}
