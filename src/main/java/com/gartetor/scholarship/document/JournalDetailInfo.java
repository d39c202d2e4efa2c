/*
 * A mutable parcelable record of nine strings for one article. It has setters but no getters, so
 * its values are read as public fields. writeToParcel and the Parcel constructor walk the fields
 * in the same order, from name to ssnum, and every value is kept as text.
 */
package com.gartetor.scholarship.document;

import app.scholarship.parcel.JournalDetailInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The detail of a journal article.
 */
public class JournalDetailInfo implements Parcelable {

	public String name;
	public String author;
	public String publishDate;
	public String qihao;
	public String authorUnit;
	public String from;
	public String keyword;
	public String page;
	public String ssnum;

	public static final Parcelable.Creator<JournalDetailInfo> CREATOR = new JournalDetailInfoCreator();

	public JournalDetailInfo() {
	}

	/**
	 * The order is name, author, publishDate, qihao, authorUnit, from, keyword, page, ssnum,
	 * matching writeToParcel; reading any other order would move every later value into the wrong
	 * field.
	 */
	public JournalDetailInfo(Parcel source) {
		name = source.readString();
		author = source.readString();
		publishDate = source.readString();
		qihao = source.readString();
		authorUnit = source.readString();
		from = source.readString();
		keyword = source.readString();
		page = source.readString();
		ssnum = source.readString();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public void setQihao(String qihao) {
		this.qihao = qihao;
	}

	public void setAuthorUnit(String authorUnit) {
		this.authorUnit = authorUnit;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setSsnum(String ssnum) {
		this.ssnum = ssnum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(author);
		dest.writeString(publishDate);
		dest.writeString(qihao);
		dest.writeString(authorUnit);
		dest.writeString(from);
		dest.writeString(keyword);
		dest.writeString(page);
		dest.writeString(ssnum);
	}
}
