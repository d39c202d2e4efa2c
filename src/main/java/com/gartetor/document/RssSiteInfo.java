/*
 * Holds a site record's strings, type and timestamp and moves it between components as a
 * Parcelable. writeToParcel and the Parcel constructor pass fourteen values in one fixed order,
 * with resourceType and version as ints and insertTime as a long. toString prints those same
 * fourteen values for logging. version is an int and reversion is a separate string, and each is
 * set and read on its own.
 */
package com.gartetor.document;

import app.document.bridge.RssSiteInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class RssSiteInfo implements Parcelable {

	public String siteId;
	public String title;
	public String cover;
	public String pubDate;
	public String article;
	public String abstracts;
	public String articleLink;
	public int resourceType;
	public long insertTime; 
	public String readUsers;
	public String source;
	public String sourceUrl;
	public int version;
	public String reversion;
	public int count;
	public String remark;

	/**
	 * Reads in writeToParcel's order. The ninth slot, insertTime, is a long, and the thirteenth,
	 * version, is an int.
	 */
	public RssSiteInfo(Parcel in) {
		siteId = in.readString();
		title = in.readString();
		cover = in.readString();
		pubDate = in.readString();
		article = in.readString();
		abstracts = in.readString();
		articleLink = in.readString();
		resourceType = in.readInt();
		insertTime = in.readLong();
		readUsers = in.readString();
		source = in.readString();
		sourceUrl = in.readString();
		version = in.readInt();
		reversion = in.readString();
	}

	public String getAbstracts() {
		return abstracts;
	}

	public String getReadUsers() {
		return readUsers;
	}
	
	public String getArticle() {
		return article;
	}
	public String getArticleLink() {
		return articleLink;
	}

	public String getCover() {
		return cover;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getPubDate() {
		return pubDate;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getTitle() {
		return title;
	}

	public int getVersion() {
		return version;
	}

	@Override
	public String toString() {
		// Labels do not all match field names: siteId prints as id, pubDate as pubData and
		// readUsers as alreadyReadedUsers, so searches in logs must use these labels. count and
		// remark are not printed, and null strings appear as the text null.
		return "RssSiteInfo [id=" + siteId + ", title=" + title + ", cover="
				+ cover + ", pubData=" + pubDate + ", article=" + article
				+ ", abstracts=" + abstracts + ", articleLink=" + articleLink
				+ ", resourceType=" + resourceType + ", insertTime="
				+ insertTime + ", alreadyReadedUsers=" + readUsers + ", source=" + source
				+ ", sourceUrl=" + sourceUrl + ", version=" + version
				+ ", reversion=" + reversion + "]";
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Every field starts at null or 0, and unlike RssChannelItemInfo there is no nonzero default
	 * for resourceType.
	 */
	public RssSiteInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The field order here is the wire format, so any change needs the same change in the
		// Parcel constructor.
		out.writeString(siteId);
		out.writeString(title);
		out.writeString(cover);
		out.writeString(pubDate);
		out.writeString(article);
		out.writeString(abstracts);
		out.writeString(articleLink);
		out.writeInt(resourceType);
		out.writeLong(insertTime);
		out.writeString(readUsers);
		out.writeString(source);
		out.writeString(sourceUrl);
		out.writeInt(version);
		out.writeString(reversion);
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public void setReadUsers(String readUsers) {
		this.readUsers = readUsers;
	}
	
	public void setArticle(String article) {
		this.article = article;
	}
	public void setArticleLink(String articleLink) {
		this.articleLink = articleLink;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setSiteId(String id) {
		this.siteId = id;
	}
	
	public long getInsertTime() {
		return insertTime;
	}

	public void setReversion(String reversion) {
		this.reversion = reversion;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getReversion() {
		return reversion;
	}

	public String getSource() {
		return source;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	/**
	 * Found by name when an object of this type is unmarshalled.
	 */
	public static final Creator<RssSiteInfo> CREATOR = new RssSiteInfoCreator();

}
