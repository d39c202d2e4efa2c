/*
 * Holds one school area's logo, name and set of domain strings, and moves it between Android
 * components as a Parcelable. writeToParcel writes the parent NamedInfo fields first, then eight
 * strings and uuid. The Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order, so the two lists must change together. mainDomain and type are set only through
 * their setters and are not written to the parcel, so a copy read back holds null for both.
 */
package com.gartetor.school.document;

import app.school.parcel.AreaInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NamedInfo;

/**
 * @ explain:学校地区
 * 
 */
public class AreaInfo extends NamedInfo {
	public String logo;// 地区logo
	public String domain;// 地区域名
	public String bookDomain;// 地区电子图书
	public String engDomain;// 地区外文域名
	public String jourDomain;// 地区期刊域名
	public String npDomain;// 地区国学院域名
	public String qwDomain;// 全文数据库域名
	public String wapDomain;// 手机域名
	/**
	 * Parcelled as the last int, after wapDomain; the ten-argument constructor leaves it at 0.
	 */
	public int uuid;
	public String mainDomain;
	public String type;

	/** 返回这个类的内容描述，默认返回0 */
	@Override
	public int describeContents() {
		return 0;
	}

	public AreaInfo() {
		super();
	}

	/**
	 * Reads must mirror writeToParcel field by field: super first, then logo through wapDomain,
	 * then uuid. Inserting or reordering one read shifts every later value into the wrong field.
	 */
	public AreaInfo(Parcel source) {
		super(source);
		logo = source.readString();
		domain = source.readString();
		bookDomain = source.readString();
		engDomain = source.readString();
		jourDomain = source.readString();
		npDomain = source.readString();
		qwDomain = source.readString();
		wapDomain = source.readString();
		uuid = source.readInt();
	}

	public static final Parcelable.Creator<AreaInfo> CREATOR = new AreaInfoCreator();

	/**
	 * Sets id and name on the inherited fields directly instead of passing them to super; uuid,
	 * mainDomain and type keep their defaults of 0, null and null.
	 */
	public AreaInfo(int id, String logo, String name, String domain, String bookDomain, String engDomain, String jourDomain, String npDomain, String qwDomain, String wapDomain) {
		this.id = id;
		this.logo = logo;
		this.name = name;
		this.domain = domain;
		this.bookDomain = bookDomain;
		this.engDomain = engDomain;
		this.jourDomain = jourDomain;
		this.npDomain = npDomain;
		this.qwDomain = qwDomain;
		this.wapDomain = wapDomain;
	}

	public void setBookDomain(String bookDomain) {
		this.bookDomain = bookDomain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getBookDomain() {
		return bookDomain;
	}

	public String getDomain() {
		return domain;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getJourDomain() {
		return jourDomain;
	}

	public String getLogo() {
		return this.logo;
	}

	public void setMainDomain(String mainDomain) {
		this.mainDomain = mainDomain;
	}
	
	public String getQwDomain() {
		return qwDomain;
	}
	
	public String getMainDomain() {
		return mainDomain;
	}

	public int getUuid() {
		return uuid;
	}

	public String getWapDomain() {
		return wapDomain;
	}

	@Override
	public String toString() {
		// Lists the constructor's fields only; uuid, mainDomain and type are left out of the text.
		return "AreaInfo [id=" + id + ", logo=" + logo + ", name=" + name + ", domain=" + domain + ", bookDomain=" + bookDomain + ", engDomain=" + engDomain + ", jourDomain=" + jourDomain
				+ ", npDomain=" + npDomain + ", qwDomain=" + qwDomain + ", wapDomain=" + wapDomain + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent writes first because the Parcel constructor calls super(source) before it
		// reads this class's fields.
		super.writeToParcel(dest, flags);
		dest.writeString(logo);
		dest.writeString(domain);
		dest.writeString(bookDomain);
		dest.writeString(engDomain);
		dest.writeString(jourDomain);
		dest.writeString(npDomain);
		dest.writeString(qwDomain);
		dest.writeString(wapDomain);
		dest.writeInt(uuid);
	}

	/**
	 * Adds no check of its own, so validity rests only on the inherited NamedInfo rule.
	 */
	@Override
	public boolean isValid() {
		return super.isValid();
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	public void setEngDomain(String engDomain) {
		this.engDomain = engDomain;
	}

	public void setJourDomain(String jourDomain) {
		this.jourDomain = jourDomain;
	}

	public String getEngDomain() {
		return engDomain;
	}

	public void setNpDomain(String npDomain) {
		this.npDomain = npDomain;
	}

	public String getNpDomain() {
		return npDomain;
	}

	public void setQwDomain(String qwDomain) {
		this.qwDomain = qwDomain;
	}

	public void setWapDomain(String wapDomain) {
		this.wapDomain = wapDomain;
	}
}
