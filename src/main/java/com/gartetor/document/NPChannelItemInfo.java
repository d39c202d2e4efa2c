/*
 * Channel item that extends RssChannelItemInfo with a channel link and a subscribed flag, and
 * appends both after the parent's parcel data. The inherited digest accessors are redirected to
 * channelLink, so getDigest and setDigest read and write the link.
 */
package com.gartetor.document;

import app.document.bridge.NPChannelItemInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class NPChannelItemInfo extends RssChannelItemInfo {
	public String channelLink;
	
	public boolean subscribed;
	
	public static final Parcelable.Creator<NPChannelItemInfo> CREATOR = new NPChannelItemInfoCreator();
	
	public NPChannelItemInfo() {
		
	}
	
	public NPChannelItemInfo(Parcel source) {
		super(source);
		channelLink = source.readString();
		// The flag travels as a one-element boolean array; the read and write sizes must stay
		// equal.
		boolean[] boolArray = new boolean[1];
		source.readBooleanArray(boolArray);
		subscribed = boolArray[0];
	}
	
	@Override
	public String getDigest() {
		return channelLink;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(channelLink);
		boolean[] boolArray = new boolean[1];
		boolArray[0] = subscribed;
		dest.writeBooleanArray(boolArray);
	}

	@Override
	public void setDigest(String digest) {
		this.channelLink = digest;
	}
}
