/*
 * Extends a feed entry with detail data: full text, a read flag, and site, image and link strings.
 * The parcel carries the parent's values first, then fullText, then read as a one-element boolean
 * array. Digest and title calls are redirected to other fields, so the inherited fields of the
 * same names keep their own values.
 */
package com.gartetor.document;

import app.document.bridge.RssNewsDetailInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Item detail whose digest accessors redirect to fullText and title accessors to content.
 */
public class RssNewsDetailInfo extends RssChannelItemInfo {
	
	public boolean read;
	public String fullText;
	public String siteId;
	public String abstracts;
	public String image;
	public String articleLink;
	public int version;

	public RssNewsDetailInfo(Parcel in) {
		super(in);
		fullText = in.readString();
		// readBooleanArray checks that the stored length matches this array. The size must
		// therefore stay 1, to pair with the one-element array that writeToParcel writes.
		boolean[] booleans = new boolean[1];
		in.readBooleanArray(booleans);
		read = booleans[0];
	}
	
	public RssNewsDetailInfo() {
		
	}
	
	public void setRead(boolean read) {
		this.read = read;
	}
	
	@Override
	public void setDigest(String fullText) {
		// The inherited digest field is left untouched. The parent's digest slot in the parcel
		// carries whatever was assigned to that field directly, while the value set here travels
		// in the fullText slot.
		this.fullText = fullText;
	}
	
	@Override
	public String getDigest() {
		return fullText;
	}

	/**
	 * A detail's title is its content: the stores' converters write and read it as the title, the
	 * loaders and pages as the content.
	 */
	@Override
	public void setTitle(String title) {
		setContent(title);
	}

	@Override
	public String getTitle() {
		return getContent();
	}
	
	public boolean getRead() {
		return read;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getArticleLink() {
		return articleLink;
	}

	public void setArticleLink(String articleLink) {
		this.articleLink = articleLink;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the parent's values first, then fullText, then read, and the Parcel constructor
		// reads them back in that order.
		super.writeToParcel(dest, flags);
		dest.writeString(fullText);
		dest.writeBooleanArray(new boolean[]{read});
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Hides the parent's creator so that detail objects unmarshal as this type.
	 */
	public static final Parcelable.Creator<RssNewsDetailInfo> CREATOR = new RssNewsDetailInfoCreator();
}
