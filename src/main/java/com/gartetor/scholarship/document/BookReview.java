/*
 * A review as a Parcelable: writeToParcel writes its seven fields in a fixed order and the Parcel
 * constructor reads them back in that order, for whatever reads parcels through CREATOR.
 */
package com.gartetor.scholarship.document;

import app.scholarship.parcel.BookReviewCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reader's review of a book.
 */
public class BookReview implements Parcelable {

	public int id;
	public String dxid;
	public String title;
	public String detail;
	public int userId;
	public String userName;
	/**
	 * Kept as text, as given, and never parsed here.
	 */
	public String insertTime;

	public static final Parcelable.Creator<BookReview> CREATOR = new BookReviewCreator();

	public BookReview() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes (an int, three strings, an int, two
	 * strings). A field added to one side only would shift every later value into the wrong field.
	 */
	public BookReview(Parcel source) {
		id = source.readInt();
		dxid = source.readString();
		title = source.readString();
		detail = source.readString();
		userId = source.readInt();
		userName = source.readString();
		insertTime = source.readString();
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public String getUserName() {
		return userName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDxid(String dxid) {
		this.dxid = dxid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(dxid);
		dest.writeString(title);
		dest.writeString(detail);
		dest.writeInt(userId);
		dest.writeString(userName);
		dest.writeString(insertTime);
	}
}
