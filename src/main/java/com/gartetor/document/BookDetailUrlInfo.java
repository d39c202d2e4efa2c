/*
 * Carries a book's ten detail links as strings. writeToParcel copies each one through a Parcel in
 * field order, and the Parcel constructor reads them back in that same order; CREATOR is a
 * BookDetailUrlInfoCreator.
 */
package com.gartetor.document;

import app.document.bridge.BookDetailUrlInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The links of a book's detail page: holdings, reading, download, first pages, digest, comments.
 */
public class BookDetailUrlInfo implements Parcelable {

	public String gcUrl;
	public String otherGcUrl;
	public String readUrl;
	public String downUrl;
	public String epubUrl;
	public String firstUrl;
	public String wenzhaiUrl;
	public String commentUrl;
	public String recommendBuy;
	public String errorUrl;

	/**
	 * Android looks this field up by name when unparcelling, so it must stay public static final.
	 */
	public static final Parcelable.Creator<BookDetailUrlInfo> CREATOR = new BookDetailUrlInfoCreator();

	public BookDetailUrlInfo() {
	}

	/**
	 * Ten readString calls match the ten writeString calls below; any link may be null and comes
	 * back as null.
	 */
	public BookDetailUrlInfo(Parcel source) {
		gcUrl = source.readString();
		otherGcUrl = source.readString();
		readUrl = source.readString();
		downUrl = source.readString();
		epubUrl = source.readString();
		firstUrl = source.readString();
		wenzhaiUrl = source.readString();
		commentUrl = source.readString();
		recommendBuy = source.readString();
		errorUrl = source.readString();
	}

	public String getGcUrl() {
		return gcUrl;
	}

	public String getReadUrl() {
		return readUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getErrorUrl() {
		return errorUrl;
	}

	public void setGcUrl(String gcUrl) {
		this.gcUrl = gcUrl;
	}

	public void setOtherGcUrl(String otherGcUrl) {
		this.otherGcUrl = otherGcUrl;
	}

	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setEpubUrl(String epubUrl) {
		this.epubUrl = epubUrl;
	}

	public void setFirstUrl(String firstUrl) {
		this.firstUrl = firstUrl;
	}

	public void setWenzhaiUrl(String wenzhaiUrl) {
		this.wenzhaiUrl = wenzhaiUrl;
	}

	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}

	public void setRecommendBuy(String recommendBuy) {
		this.recommendBuy = recommendBuy;
	}

	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format. If otherGcUrl were written after readUrl without
		// changing the constructor, the reading link would land in otherGcUrl and the other link
		// in readUrl.
		dest.writeString(gcUrl);
		dest.writeString(otherGcUrl);
		dest.writeString(readUrl);
		dest.writeString(downUrl);
		dest.writeString(epubUrl);
		dest.writeString(firstUrl);
		dest.writeString(wenzhaiUrl);
		dest.writeString(commentUrl);
		dest.writeString(recommendBuy);
		dest.writeString(errorUrl);
	}
}
