/*
 * Holds a channel's six strings and its sorder int and carries them through a Parcel.
 * writeToParcel and the Parcel constructor use one fixed order, and insertTime and pubDate are
 * kept as strings, not numbers.
 */
package com.gartetor.document;

import app.document.bridge.NPChannelInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A newspaper channel: author is its dxid, link its name, image its cover, summary its URL.
 */
public class NPChannelInfo implements Parcelable {

	public String author;
	public String summary;
	public String image;
	public String link;
	public String insertTime;
	public String pubDate;
	public int sorder;

	/**
	 * Parcelable requires this public static CREATOR; here it is an NPChannelInfoCreator.
	 */
	public static final Parcelable.Creator<NPChannelInfo> CREATOR = new NPChannelInfoCreator();

	public NPChannelInfo() {
	}

	/**
	 * Each read matches one write in writeToParcel, in the same order and of the same type, with
	 * the single int sorder last.
	 */
	public NPChannelInfo(Parcel source) {
		author = source.readString();
		summary = source.readString();
		image = source.readString();
		link = source.readString();
		insertTime = source.readString();
		pubDate = source.readString();
		sorder = source.readInt();
	}

	public String getAuthor() {
		return author;
	}

	public String getSummary() {
		return summary;
	}

	public String getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public void setSorder(int sorder) {
		this.sorder = sorder;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the constructor; a new field goes in the same place in
		// both.
		dest.writeString(author);
		dest.writeString(summary);
		dest.writeString(image);
		dest.writeString(link);
		dest.writeString(insertTime);
		dest.writeString(pubDate);
		dest.writeInt(sorder);
	}
}
