/*
 * Holds one banner's data as public fields and sends it through a Parcel as nine strings, seven
 * ints and one long, in that order. writeToParcel writes them and the Parcel constructor reads
 * them back in the same sequence. CREATOR is a BannerInfoCreator, which Android uses to rebuild
 * the object from a Parcel.
 */
package com.gartetor.document;

import app.document.bridge.BannerInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A home page banner: a web app (title, appUrl) or a stored collection.
 */
public class BannerInfo implements Parcelable {

	public String id;
	public String appId;
	public String title;
	public String appUrl;
	public String description;
	public String androidPadLogo;
	public String androidPhoneLogo;
	public String collectionId;
	public String author;
	/**
	 * Flags such as webapp and needLogin are ints rather than booleans and cross the Parcel
	 * unchanged.
	 */
	public int available;
	public int webapp;
	public int needLogin;
	public int norder;
	public int productId;
	public int useClientTool;
	public int unitId;
	public long insertTime;

	/**
	 * Android finds this field by name, so it must be a public static Parcelable.Creator for
	 * BannerInfo.
	 */
	public static final Parcelable.Creator<BannerInfo> CREATOR = new BannerInfoCreator();

	public BannerInfo() {
	}

	/**
	 * Reads must follow writeToParcel exactly, with the same type at each step. Reading an int
	 * where a long was written, or skipping a string, misaligns every value after it.
	 */
	public BannerInfo(Parcel source) {
		id = source.readString();
		appId = source.readString();
		title = source.readString();
		appUrl = source.readString();
		description = source.readString();
		androidPadLogo = source.readString();
		androidPhoneLogo = source.readString();
		collectionId = source.readString();
		author = source.readString();
		available = source.readInt();
		webapp = source.readInt();
		needLogin = source.readInt();
		norder = source.readInt();
		productId = source.readInt();
		useClientTool = source.readInt();
		unitId = source.readInt();
		// insertTime is the only long and comes last, after unitId.
		insertTime = source.readLong();
	}

	public String getTitle() {
		return title;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getAndroidPadLogo() {
		return androidPadLogo;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public String getAuthor() {
		return author;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAndroidPadLogo(String androidPadLogo) {
		this.androidPadLogo = androidPadLogo;
	}

	public void setAndroidPhoneLogo(String androidPhoneLogo) {
		this.androidPhoneLogo = androidPhoneLogo;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public void setWebapp(int webapp) {
		this.webapp = webapp;
	}

	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}

	public void setNorder(int norder) {
		this.norder = norder;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setUseClientTool(int useClientTool) {
		this.useClientTool = useClientTool;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(appId);
		dest.writeString(title);
		dest.writeString(appUrl);
		dest.writeString(description);
		dest.writeString(androidPadLogo);
		dest.writeString(androidPhoneLogo);
		dest.writeString(collectionId);
		dest.writeString(author);
		dest.writeInt(available);
		dest.writeInt(webapp);
		dest.writeInt(needLogin);
		dest.writeInt(norder);
		dest.writeInt(productId);
		dest.writeInt(useClientTool);
		dest.writeInt(unitId);
		dest.writeLong(insertTime);
	}
}
