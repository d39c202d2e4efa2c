/*
 * Adds a download status to a collection entry, either rebuilt from a Parcel or copied from an
 * existing RssCollectionsInfo. The parcel layout is the parent's values followed by one int for
 * downloadStatus. Because of that layout, both writing and reading must go through the parent
 * first.
 */
package com.gartetor.document;

import app.document.bridge.RssDownloadCollectionsInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class RssDownloadCollectionsInfo extends RssCollectionsInfo {

	/**
	 * Stays -1 until it is set. The copy constructor leaves it at -1, while the Parcel constructor
	 * replaces it with the written value.
	 */
	public int downloadStatus = -1;

	public RssDownloadCollectionsInfo(Parcel in) {
		super(in);
		// Read last because writeToParcel appends it after the parent's values.
		this.downloadStatus = in.readInt();
	}
	
	/**
	 * Copies only some fields; imageUrl, level, count, revision and others stay at defaults, so
	 * equals against the source can fail.
	 */
	public RssDownloadCollectionsInfo(RssCollectionsInfo info) {
		setDescription(info.getDescription());
		setPubDate(info.getPubDate());
		setLink(info.getLink());
		setDate(info.getDate());
		setState(info.getState());
		setSource(info.getSource());
		setReadCount(info.getReadCount());
		setAuthor(info.getAuthor());
		setTitle(info.getTitle());
		setCover(info.getCover());
		setType(info.getType());
	}
	
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	
	public int getDownloadStatus() {
		return downloadStatus;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		// Must stay after the super call to match the read order in the Parcel constructor.
		dest.writeInt(downloadStatus);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Hides the parent's CREATOR, so unmarshalling through this field yields the subclass.
	 */
	public static final Parcelable.Creator<RssDownloadCollectionsInfo> CREATOR = new RssDownloadCollectionsInfoCreator();
}
