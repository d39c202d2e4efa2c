/*
 * Describes a web app entry (name, title, artwork, settings, link, several ranking integers and an
 * enabled flag) and passes it between components through a Parcel. writeToParcel and the Parcel
 * constructor walk twenty values in the same order. enabled travels as a one-element boolean array
 * between settings and sortIndex. equals compares a chosen subset of fields through
 * equalsNullSafe, which treats two nulls as a match.
 */
package com.gartetor.document;

import app.document.bridge.WebAppInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class WebAppInfo implements IResourceInfo {
	public String name;
	public String title;
	public String cover;
	public String author;
	public String summary;
	public String icon;
	public String settings;
	public String link;
	public String detail;
	public int type;
	public int state;
	public int version;
	public boolean enabled;
	public int sortIndex;
	public int height;
	public int priority;
	public int rank;
	public int weight;
	public int position;

	public int count;

	/**
	 * Mirrors writeToParcel slot by slot. The boolean array must keep length 1, because
	 * readBooleanArray rejects an array whose length differs from the one written.
	 */
	public WebAppInfo(Parcel in) {
		name = in.readString();
		title = in.readString();
		cover = in.readString();
		type = in.readInt();
		author = in.readString();
		summary = in.readString();
		icon = in.readString();
		state = in.readInt();
		version = in.readInt();
		settings = in.readString();
		boolean[] booleans = new boolean[1];
		in.readBooleanArray(booleans);
		enabled = booleans[0];
		sortIndex = in.readInt();
		height = in.readInt();
		count = in.readInt();
		detail = in.readString();
		priority = in.readInt();
		rank = in.readInt();
		weight = in.readInt();
		position = in.readInt();
		link = in.readString();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getWeight() {
		return weight;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Compares title, cover, author, icon, type, settings, state, version, position and link;
	 * name, summary, enabled, count and the other ints are ignored. Returns false for
	 * a non-WebAppInfo. hashCode is not overridden.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof WebAppInfo)) {
			return false;
		}
		WebAppInfo info = (WebAppInfo) obj;
		if (equalsNullSafe(this.title, info.title)
				&& equalsNullSafe(cover, info.cover)
				&& equalsNullSafe(author, info.author)
				&& equalsNullSafe(icon, info.icon) && type == info.type
				&& equalsNullSafe(settings, info.settings)
				&& state == info.state && version == info.version
				&& position == info.position && equalsNullSafe(link, info.link)) {
			return true;
		}
		return false;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCover() {
		return cover;

	}

	public int getState() {
		return state;
	}

	public int getVersion() {
		return version;
	}

	public String getSummary() {
		return summary;
	}

	public String getIcon() {
		return icon;
	}

	public String getAuthor() {
		return author;
	}

	public int getPosition() {
		return position;
	}

	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * Leaves all strings null, all ints 0 and enabled false.
	 */
	public WebAppInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This order is shared with the Parcel constructor, so an inserted field needs the same
		// position in both methods.
		out.writeString(name);
		out.writeString(title);
		out.writeString(cover);
		out.writeInt(type);
		out.writeString(author);
		out.writeString(summary);
		out.writeString(icon);
		out.writeInt(state);
		out.writeInt(version);
		out.writeString(settings);
		// Wrapped in an array because the reader takes it back with readBooleanArray, so the
		// length of 1 is part of the format.
		out.writeBooleanArray(new boolean[] { enabled });
		out.writeInt(sortIndex);
		out.writeInt(height);
		out.writeInt(count);
		out.writeString(detail);
		out.writeInt(priority);
		out.writeInt(rank);
		out.writeInt(weight);
		out.writeInt(position);
		out.writeString(link);
	}

	/**
	 * Returns true for two nulls or two equal strings, and false when exactly one value is null.
	 * Example: (null, "x") gives false and ("x", "x") gives true.
	 */
	public final boolean equalsNullSafe(String s1, String s2) {
		if (s1 != null && s2 != null && s1.equals(s2)) {
			return true;
		} else if (s1 == null && s2 == null) {
			return true;
		} else {
			return false;
		}
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getType() {
		return type;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLink() {
		return link;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Unmarshalling looks up this static field by name.
	 */
	public static final Parcelable.Creator<WebAppInfo> CREATOR = new WebAppInfoCreator();

}
