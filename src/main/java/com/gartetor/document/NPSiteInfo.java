/*
 * Site record that extends RssSiteInfo and maps the inherited article-link accessors onto siteUrl.
 * Its parcel form is the parent's data followed by siteUrl. content, summary, tag and feed are
 * only reachable through setters and field access.
 */
package com.gartetor.document;

import app.document.bridge.NPSiteInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class NPSiteInfo extends RssSiteInfo {
	public String siteUrl;
	public String content;
	public String summary;
	public String tag;
	public String feed;
	
	public static final Parcelable.Creator<NPSiteInfo> CREATOR = new NPSiteInfoCreator();
	
	public NPSiteInfo() {
		
	}
	
	public NPSiteInfo(Parcel source) {
		// Parent fields come first, matching writeToParcel, which calls super before writing
		// siteUrl.
		super(source);
		siteUrl = source.readString();
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setFeed(String feed) {
		this.feed = feed;
	}

	@Override
	public String getArticleLink() {
		return siteUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(siteUrl);
	}

	@Override
	public void setArticleLink(String articleLink) {
		this.siteUrl = articleLink;
	}
}
