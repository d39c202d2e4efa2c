/*
 * Holds a cloud subscription record as ten strings, three ints and a long, parcelled in
 * declaration order by writeToParcel and read back the same way by the Parcel constructor. Only
 * some fields have getters, and imageUrl has no setter. The rest are read or set through the
 * public fields.
 */
package com.gartetor.document;

import app.document.bridge.RssCloudSubscriptionInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subscription kept in the cloud. author is the catalogue id (identify), summary the object id
 * (target identify).
 */
public class RssCloudSubscriptionInfo implements Parcelable {

	public String author;
	public String summary;
	public String id;
	public String name;
	public String cover;
	public String imageUrl;
	public String link;
	public String pubDate;
	public String userId;
	public String uuid;
	public int type;
	public int itemCount;
	public int unread;
	public long insertTime;

	public static final Parcelable.Creator<RssCloudSubscriptionInfo> CREATOR = new RssCloudSubscriptionInfoCreator();

	public RssCloudSubscriptionInfo() {
	}

	/**
	 * Reads the ten strings first, then type, itemCount and unread as ints, then insertTime as a
	 * long. The order must match writeToParcel exactly, or values land in the wrong fields.
	 */
	public RssCloudSubscriptionInfo(Parcel source) {
		author = source.readString();
		summary = source.readString();
		id = source.readString();
		name = source.readString();
		cover = source.readString();
		imageUrl = source.readString();
		link = source.readString();
		pubDate = source.readString();
		userId = source.readString();
		uuid = source.readString();
		type = source.readInt();
		itemCount = source.readInt();
		unread = source.readInt();
		insertTime = source.readLong();
	}

	public String getAuthor() {
		return author;
	}

	public String getSummary() {
		return summary;
	}

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	/**
	 * No setter exists for imageUrl, so it is filled only through the public field or by
	 * unparcelling.
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	public String getLink() {
		return link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public int getType() {
		return type;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	@Override
	public int describeContents() {
		// Zero, because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Reordering these writes without changing the constructor makes every later read take the
		// wrong value.
		dest.writeString(author);
		dest.writeString(summary);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(cover);
		dest.writeString(imageUrl);
		dest.writeString(link);
		dest.writeString(pubDate);
		dest.writeString(userId);
		dest.writeString(uuid);
		dest.writeInt(type);
		dest.writeInt(itemCount);
		dest.writeInt(unread);
		dest.writeLong(insertTime);
	}
}
