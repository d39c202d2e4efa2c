/*
 * Parcelable media record with text, image, video, count, level and link fields. writeToParcel and
 * the Parcel constructor must list the fields in the same order. That order puts title before
 * name, unlike the field declarations. CREATOR hands unparcelling to ObriBexInfoCreator.
 */
package com.gartetor.document;

import app.document.bridge.ObriBexInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class ObriBexInfo implements Parcelable {
	public String name;
	public String title;//标题
	public String description;	//描述
	public String imageUrl;//封面图片
	public String author;
	public int viewCount;
	public long timestamp;
	public String videoUrl;
	public String thumbnail;
	public String previewUrl;
	public String category;
	public int level;
	public String tags;
	public String source;
	public String shareUrl;
	
	public static final Parcelable.Creator<ObriBexInfo> CREATOR = new ObriBexInfoCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the format: title, name, description, imageUrl, author, viewCount, timestamp
	 * (long), videoUrl, thumbnail, previewUrl, category, level, tags, source, shareUrl.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(imageUrl);
		dest.writeString(author);
		dest.writeInt(viewCount);
		dest.writeLong(timestamp);
		dest.writeString(videoUrl);
		dest.writeString(thumbnail);
		dest.writeString(previewUrl);
		dest.writeString(category);
		dest.writeInt(level);
		dest.writeString(tags);
		dest.writeString(source);
		dest.writeString(shareUrl);
	}
	
	/**
	 * Reads back in exactly the written order. Swapping two string reads silently swaps their
	 * values, and misplacing the int or long reads misaligns every later field.
	 */
	public ObriBexInfo(Parcel source) {
		title = source.readString();
		name = source.readString();
		description = source.readString();
		imageUrl = source.readString();
		author = source.readString();
		viewCount = source.readInt();
		timestamp = source.readLong();
		videoUrl = source.readString();
		thumbnail = source.readString();
		previewUrl = source.readString();
		category = source.readString();
		level = source.readInt();
		tags = source.readString();
		// this. is required because the parameter named source hides the source field.
		this.source = source.readString();
		shareUrl = source.readString();
	}

	public String getTitle() {
		return title;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAuthor() {
		return author;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getCategory() {
		return category;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getLevel() {
		return level;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public ObriBexInfo() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
