/*
 * Catalog entry implementing IResourceInfo with title, description, code, depth, sort order, URL
 * and count. Its parcel order differs from its field declarations because description goes last.
 * CREATOR hands unparcelling to RssCataInfoCreator.
 */
package com.gartetor.document;

import app.document.bridge.RssCataInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class RssCataInfo implements IResourceInfo {
	public String title;
	
	public String description;
	
	public String code;
	
	public int depth;
	
	public int sortOrder;
	
	public String url;
	
	public int count;
	
	public static final Parcelable.Creator<RssCataInfo> CREATOR = new RssCataInfoCreator();
	
	@Override
	public int describeContents() {
		
		return 0;
	}

	public RssCataInfo() {
		
	}
	
	/**
	 * Reads title, code, depth, sortOrder, url, count and description, the same sequence
	 * writeToParcel writes; the two methods must change together.
	 */
	public RssCataInfo(Parcel source) {
		title = source.readString();
		code = source.readString();
		depth = source.readInt();
		sortOrder = source.readInt();
		url = source.readString();
		count = source.readInt();
		description = source.readString();
	}
	
	public String getCode() {
		return code;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	public String getUrl() {
		return url;
	}
	
	public int getCount() {
		return count;
	}
	
	/**
	 * description is written last even though it is declared second, because the Parcel
	 * constructor expects it there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(title);
		dest.writeString(code);
		dest.writeInt(depth);
		dest.writeInt(sortOrder);
		dest.writeString(url);
		dest.writeInt(count);
		dest.writeString(description);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getDescription() {
		return description;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

}
