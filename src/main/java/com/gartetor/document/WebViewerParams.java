/*
 * Bundles the settings for opening a page in a web viewer (address, texts, size, paging, zoom,
 * toolbar visibility, mode, token and an extra string) and carries them through a Parcel.
 * writeToParcel and the Parcel constructor share one order of seventeen values, with showToolbar
 * sent as a single byte. Field initializers give a fresh instance empty strings and a visible
 * toolbar. A copy rebuilt from a parcel instead takes whatever was written, so a string comes back
 * null if null was sent.
 */
package com.gartetor.document;

import app.document.bridge.WebViewerParamsCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class WebViewerParams implements Parcelable {

	public String url = "";
	public String title = "";
	public String author = "";
	public String summary = "";
	public String icon = "";
	public boolean showToolbar = true;
	public int width;
	public int height;
	public int page;
	public int zoom;
	public String viewMode;
	public int mode;
	public int pageCount;
	public int total;
	public int offset;
	public String token;
	public String extra;

	/**
	 * Field initializers run before this body, so every initialized value is overwritten here by
	 * the parcel's value, in writeToParcel's order.
	 */
	public WebViewerParams(Parcel in) {
		url = in.readString();
		title = in.readString();
		author = in.readString();
		summary = in.readString();
		width = in.readInt();
		height = in.readInt();
		icon = in.readString();
		page = in.readInt();
		zoom = in.readInt();
		// Any nonzero byte reads as true, and the writer only ever emits 1 or 0.
		showToolbar = in.readByte() != 0;
		viewMode = in.readString();
		mode = in.readInt();
		pageCount = in.readInt();
		total = in.readInt();
		offset = in.readInt();
		token = in.readString();
		extra = in.readString();

	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public int getWidth() {
		return width;
	}

	public int getTotal() {
		return total;
	}

	public int getZoom() {
		return zoom;
	}

	public int getOffset() {
		return offset;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public int getPage() {
		return page;
	}

	public boolean getShowToolbar() {
		return showToolbar;
	}

	public WebViewerParams() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(url);
		out.writeString(title);
		out.writeString(author);
		out.writeString(summary);
		out.writeInt(width);
		out.writeInt(height);
		out.writeString(icon);
		out.writeInt(page);
		out.writeInt(zoom);
		// Uses one byte for the boolean, matched by the readByte check in the Parcel constructor.
		out.writeByte((byte) (showToolbar ? 1 : 0));
		out.writeString(viewMode);
		out.writeInt(mode);
		out.writeInt(pageCount);
		out.writeInt(total);
		out.writeInt(offset);
		out.writeString(token);
		out.writeString(extra);

	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getSummary() {
		return summary;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getExtra() {
		return extra;
	}

	public String getIcon() {
		return icon;
	}

	public void setShowToolbar(boolean showToolbar) {
		this.showToolbar = showToolbar;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getPageCount() {
		return pageCount;
	}

	public String getToken() {
		return token;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getViewMode() {
		return viewMode;
	}

	/**
	 * Found by name during unmarshalling.
	 */
	public static final Creator<WebViewerParams> CREATOR = new WebViewerParamsCreator();

}
