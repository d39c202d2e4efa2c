/*
 * Carries one feed entry (title, author, dates, text bodies, links and bookkeeping strings)
 * between components as a Parcelable. writeToParcel and the Parcel constructor walk the same
 * twenty fields in the same order. insertTime travels as a long, count and resourceType as ints,
 * and every other field as a string. Accessors do no checking. RssNewsDetailInfo extends this
 * class and appends its own values after these, so this sequence must stay stable for that
 * subclass to read correctly.
 */
package com.gartetor.document;

import app.document.bridge.RssChannelItemInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class RssChannelItemInfo implements Parcelable {

	public String title;
	public String author;
	public String cover;
	public String pubDate;
	public String summary;
	public String article;
	public String content;
	public String source;
	public String sourceUrl;
	public String digest;
	public int count;
	public String readUsers;
	public String imageUrl;
	public String tag;
	public String feed;
	public String flag;
	/**
	 * The value 1 applies only to the no-argument constructor. The Parcel constructor overwrites
	 * it with whatever was written, including 0.
	 */
	public int resourceType = 1;
	public String remark;
	public String note;
	/**
	 * Written and read as a long, so the full 64-bit value survives the parcel. This class sets no
	 * unit for it.
	 */
	public long insertTime;

	/**
	 * Each read consumes the next slot, so this sequence must mirror writeToParcel step by step.
	 * Subclass constructors call this first and then read their own additions.
	 */
	public RssChannelItemInfo(Parcel in) {
		
		title = in.readString();
		author = in.readString();
		cover = in.readString();
		pubDate = in.readString();
		// The fifth slot holds the long insertTime, not a string. Reading it with readString would
		// shift every later field.
		insertTime = in.readLong();
		summary = in.readString();
		article = in.readString();
		source = in.readString();
		content = in.readString();
		sourceUrl = in.readString();
		digest = in.readString();
		count = in.readInt();
		readUsers = in.readString();
		imageUrl = in.readString();
		tag = in.readString();
		feed = in.readString();
		flag = in.readString();
		resourceType = in.readInt();
		remark = in.readString();
		note = in.readString();
	}
	
	/**
	 * Leaves resourceType at 1 and every other field null or 0.
	 */
	public RssChannelItemInfo() {

	}
	
	@Override
	public int describeContents() {
		return 0;
	}


	public String getTitle() {
		return title;
	}

	public String getDigest() {
		return digest;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getFlag() {
		return flag;
	}

	public String getAuthor() {
		return author;
	}


	public String getImageUrl() {
		return imageUrl;
	}

	public String getCover() {
		return cover;
	}

	public String getPubDate() {
		return pubDate;
	}

	public long getInsertTime() {
		return insertTime;
	}

	public String getSummary() {
		return summary;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public String getArticle() {
		return article;
	}

	public String getSource() {
		return source;
	}

	public String getRemark() {
		return remark;
	}

	public int getCount() {
		return count;
	}

	public String getTag() {
		return tag;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getContent() {
		return content;
	}

	public int getResourceType() {
		return resourceType;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Subclasses call this through super and then append their own values. A field added here
		// must be mirrored at the same spot in the Parcel constructor, and subclass data always
		// follows the last slot written here.
		out.writeString(title);
		out.writeString(author);
		out.writeString(cover);
		out.writeString(pubDate);
		out.writeLong(insertTime);
		out.writeString(summary);
		out.writeString(article);
		out.writeString(source);
		out.writeString(content);
		out.writeString(sourceUrl);
		out.writeString(digest);
		out.writeInt(count);
		out.writeString(readUsers);
		out.writeString(imageUrl);
		out.writeString(tag);
		out.writeString(feed);
		out.writeString(flag);
		out.writeInt(resourceType);
		out.writeString(remark);
		out.writeString(note);
	}

	/**
	 * Found by name during unmarshalling. A subclass declares its own CREATOR so that it is
	 * rebuilt as the subclass.
	 */
	public static final Creator<RssChannelItemInfo> CREATOR = new RssChannelItemInfoCreator();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDigest(String articleCutDown) {
		this.digest = articleCutDown;
	}

	public void setSourceUrl(String sourceUlr) {
		this.sourceUrl = sourceUlr;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setAuthor(String author) {
		this.author = author;
	}


	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setReadUsers(String readUsers) {
		this.readUsers = readUsers;
	}

	public String getReadUsers() {
		return readUsers;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setNote(String note) {
		this.note = note;
	}


	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setFeed(String feed) {
		this.feed = feed;
	}

	public String getFeed() {
		return feed;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;		
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;		
	}

	public void setCount(int count) {
		this.count = count;
	}

}
