/*
 * Parcelable description of one OPDS library. writeToParcel and the Parcel constructor move its
 * eight fields in one fixed order, and CREATOR, an OpdsLibraryInfoCreator, is the factory Android
 * uses to rebuild instances from a parcel.
 */
package com.gartetor.bookstore.document;

import app.opds.model.OpdsLibraryInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An OPDS library of the book store: its catalogue url, search url and place in the list; id is a
 * hash of the url.
 */
public class OpdsLibraryInfo implements Parcelable {

	public String id;
	public String title;
	public String description;
	public String url;
	public String searchUrl;
	public int order;
	public int type;
	public int mode;

	public static final Parcelable.Creator<OpdsLibraryInfo> CREATOR = new OpdsLibraryInfoCreator();

	public OpdsLibraryInfo() {
	}

	/**
	 * type and mode are not set here and stay 0.
	 */
	public OpdsLibraryInfo(String title, String description, String url, String id, String searchUrl, int order) {
		this.title = title;
		this.description = description;
		this.url = url;
		this.id = id;
		this.searchUrl = searchUrl;
		this.order = order;
	}

	public OpdsLibraryInfo(Parcel source) {
		// Reads in exactly the order writeToParcel writes: id, title, description, url, searchUrl,
		// order, type, mode. A field added to one method must go in at the same place in the
		// other, or every later field shifts.
		id = source.readString();
		title = source.readString();
		description = source.readString();
		url = source.readString();
		searchUrl = source.readString();
		order = source.readInt();
		type = source.readInt();
		mode = source.readInt();
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public int getOrder() {
		return order;
	}

	public int getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int describeContents() {
		// 0: the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(url);
		dest.writeString(searchUrl);
		dest.writeInt(order);
		dest.writeInt(type);
		dest.writeInt(mode);
	}
}
