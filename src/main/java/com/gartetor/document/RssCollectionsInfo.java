/*
 * Describes a collection entry (title, author, cover, dates, counters and links) and travels as a
 * Parcelable. writeToParcel and the Parcel constructor share one order of twenty-two values, with
 * date as a long. equals and hashCode use a narrower key of author, cover, title, pubDate and
 * revision, built on the null-tolerant equalsNullSafe helper, so two objects can be equal while
 * their other fields differ. RssDownloadCollectionsInfo extends this class and appends one int
 * after the values written here.
 */
package com.gartetor.document;

import app.document.bridge.RssCollectionsInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class RssCollectionsInfo implements Parcelable {

	public String title;
	public String author;
	public String cover;
	public String link;
	public String pubDate;
	public long date;
	public int type;
	public int state;
	public String source;
	public int readCount;
	public String imageUrl;
	public int level;
	public int count;
	public int pages;
	public int rank;
	public int index;
	public int version;
	public int revision;
	public String url;
	public String note;
	public int order;
	public String description;

	/**
	 * Mirrors writeToParcel slot for slot, and the sixth slot, date, is a long. A subclass calls
	 * this first and then reads its own trailing values.
	 */
	public RssCollectionsInfo(Parcel in) {
		title = in.readString();
		author = in.readString();
		cover = in.readString();
		pubDate = in.readString();
		link = in.readString();
		date = in.readLong();
		description = in.readString();
		readCount = in.readInt();
		source = in.readString();
		state = in.readInt();
		type = in.readInt();
		order = in.readInt();
		imageUrl = in.readString();
		level = in.readInt();
		count = in.readInt();
		pages = in.readInt();
		rank = in.readInt();
		index = in.readInt();
		version = in.readInt();
		revision = in.readInt();
		url = in.readString();
		note = in.readString();
	}

	public String getDescription() {
		return description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Equal when author, cover, title, pubDate and revision all match; other fields such as link,
	 * url or date are ignored. Returns false when obj is not an RssCollectionsInfo.
	 * hashCode uses the same fields, so hash-based collections treat equal objects as
	 * duplicates.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RssCollectionsInfo)) {
			return false;
		}
		RssCollectionsInfo info = (RssCollectionsInfo) obj;
		if (equalsNullSafe(author, info.author)
				&& equalsNullSafe(cover, info.cover)
				&& equalsNullSafe(title, info.title)
				&& equalsNullSafe(pubDate, info.pubDate)
				&& revision == info.revision) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Combines the same five fields that equals uses, with 31 as the multiplier and 0 for a null
	 * string, so equal objects always hash the same. Example: with all four strings null and
	 * revision 5, the steps give 0, 0, 0, 0 and then 31*0+5 = 5. Overflow simply wraps.
	 */
	@Override
	public int hashCode() {
		int result = author != null ? author.hashCode() : 0;
		result = 31 * result + (cover != null ? cover.hashCode() : 0);
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (pubDate != null ? pubDate.hashCode() : 0);
		// revision is the only int in the key, so a change to version alone affects neither
		// hashCode nor equals.
		result = 31 * result + revision;
		return result;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getLink() {
		return link;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public long getDate() {
		return date;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getCount() {
		return count;
	}

	public int getPages() {
		return pages;
	}

	public int getState() {
		return state;
	}

	public String getSource() {
		return source;
	}

	public int getReadCount() {
		return readCount;
	}

	public int getType() {
		return type;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Creates an empty instance with null strings and zero numbers. The copy constructor in
	 * RssDownloadCollectionsInfo reaches it through the implicit super call.
	 */
	public RssCollectionsInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAuthor() {
		return author;
	}

	public String getCover() {
		return cover;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getVersion() {
		return version;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This order is the contract with the Parcel constructor and with the subclass, which
		// writes its extra int after this call returns.
		out.writeString(title);
		out.writeString(author);
		out.writeString(cover);
		out.writeString(pubDate);
		out.writeString(link);
		out.writeLong(date);
		out.writeString(description);
		out.writeInt(readCount);
		out.writeString(source);
		out.writeInt(state);
		out.writeInt(type);
		out.writeInt(order);
		out.writeString(imageUrl);
		out.writeInt(level);
		out.writeInt(count);
		out.writeInt(pages);
		out.writeInt(rank);
		out.writeInt(index);
		out.writeInt(version);
		out.writeInt(revision);
		out.writeString(url);
		out.writeString(note);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRank() {
		return rank;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public int getRevision() {
		return revision;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getNote() {
		return note;
	}

	public int getIndex() {
		return index;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Treats two nulls as equal and a null against a non-null as unequal, and otherwise calls
	 * String.equals. Example: (null, null) gives true, (null, "a") gives false and ("a", "a")
	 * gives true.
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

	/**
	 * Found by name when an object of exactly this type is unmarshalled.
	 */
	public static final Creator<RssCollectionsInfo> CREATOR = new RssCollectionsInfoCreator();
}
