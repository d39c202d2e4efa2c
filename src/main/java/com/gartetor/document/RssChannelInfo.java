/*
 * Holds one channel's descriptive strings and counters as public mutable fields and carries them
 * between Android components through a Parcel. writeToParcel writes eighteen values and the Parcel
 * constructor reads them back in exactly the same order, so both sequences must be edited
 * together. Strings and ints alternate in that sequence, and a mismatch in kind or position shifts
 * every later value. Accessors only read or assign a field, with no validation, and callers may
 * also set the public fields directly.
 */
package com.gartetor.document;

import app.document.bridge.RssChannelInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class RssChannelInfo implements IResourceInfo {

	public String title;
	public String link;
	public int page;
	public String category;
	public String author;
	public String image; 
	public int sort;
	public String channelId;
	public String logo;
	public String url;
	public String summary;

	public int type;
	public int count;
	public int size;
	public int position;
	public int total;
	public int status;
	public int version;
	
	public int level;
	
	/**
	 * Reads each value in the order writeToParcel wrote it. Reading a string where an int was
	 * written, or skipping a step, misaligns every later field. A string that was written as null
	 * comes back as null.
	 */
	public RssChannelInfo(Parcel in) {
		title = in.readString();
		link = in.readString();
		image = in.readString();
		type = in.readInt();
		author = in.readString();
		count = in.readInt();
		status = in.readInt();
		summary = in.readString();
		total = in.readInt();
		category = in.readString();
		version = in.readInt();
		page = in.readInt();
		size = in.readInt();
		position = in.readInt();
		sort = in.readInt();
		level = in.readInt();
		logo = in.readString();
		url = in.readString();
	}
	
	public int getCount() {
		return count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImage() {
		return image;
	}
	
	public void setSort(int sort) {
		this.sort = sort;
	}


	public int getPage() {
		return page;
	}



	public int getStatus() {
		return status;
	}

	public String getCategory() {
		return category;
	}



	public int getSort() {
		return sort;
	}

	public String getAuthor() {
		return author;
	}

	public String getSummary() {
		return summary;
	}


	/**
	 * Leaves every field at its Java default of null or 0, for callers that fill it through the
	 * setters.
	 */
	public RssChannelInfo() {

	}

	@Override
	public int describeContents() {
		// Zero signals that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This order is the wire format shared with the Parcel constructor. A new field must take
		// the same position in both methods, and the end of both lists is the easiest place.
		out.writeString(title);
		out.writeString(link);
		out.writeString(image);
		out.writeInt(type);
		out.writeString(author);
		out.writeInt(count);
		out.writeInt(status);
		out.writeString(summary);
		out.writeInt(total);
		out.writeString(category);
		out.writeInt(version);
		out.writeInt(page);
		out.writeInt(size);
		out.writeInt(position);
		out.writeInt(sort);
		out.writeInt(level);
		out.writeString(logo);
		out.writeString(url);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}


	public String getLogo() {
		return logo;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getTotal() {
		return total;
	}


	public String getChannelId() {
		return channelId;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	public String getUrl() {
		return url;
	}
	public int getLevel() {
		return level;
	}


	public int getVersion() {
		return version;
	}

	/**
	 * Android unmarshalling finds this static field by the name CREATOR, so the name and the
	 * static modifier must stay as they are.
	 */
	public static final Parcelable.Creator<RssChannelInfo> CREATOR = new RssChannelInfoCreator();

	public void setSummary(String summary) {
		this.summary = summary;
	}

}
