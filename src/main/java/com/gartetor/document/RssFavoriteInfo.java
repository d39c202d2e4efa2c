/*
 * Holds one favourite in twenty-four public fields and copies them to and from an Android Parcel
 * in declaration order. Some setters store under other names: setId writes both newsId and siteId,
 * setUrl writes articleLink, and setPageCount writes count. getUrl and getArticleLink read the
 * same articleLink. link, readUsers and type have getters but no setters, so they change only
 * through the public fields or by unparcelling.
 */
package com.gartetor.document;

import app.document.bridge.RssFavoriteInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved article or page: the columns of the favourite table plus what the article screens carry.
 */
public class RssFavoriteInfo implements Parcelable {

	public String newsId;
	public String cataId;
	public String title;
	public String cover;
	public String pubData;
	public String article;
	/**
	 * The name abstract is a reserved word in Java, so the field is called abstractText;
	 * getAbstract and setAbstract wrap it.
	 */
	public String abstractText;
	public long insertTime;
	public int resourceType;
	public String author;
	public String isbn;
	public String detailUrl;
	public String source;
	public String sourceUrl;
	public String siteId;
	public int version;
	public String digest;
	public String flag;
	public int count;
	public String link;
	public String readUsers;
	public String articleLink;
	public String content;
	public int type;

	public static final Parcelable.Creator<RssFavoriteInfo> CREATOR = new RssFavoriteInfoCreator();

	public RssFavoriteInfo() {
	}

	/**
	 * Mirrors writeToParcel: seven strings, insertTime as a long, resourceType as an int, six
	 * strings, version as an int, digest and flag, count as an int, four strings, then type as an
	 * int.
	 */
	public RssFavoriteInfo(Parcel source) {
		newsId = source.readString();
		cataId = source.readString();
		title = source.readString();
		cover = source.readString();
		pubData = source.readString();
		article = source.readString();
		abstractText = source.readString();
		insertTime = source.readLong();
		resourceType = source.readInt();
		author = source.readString();
		isbn = source.readString();
		detailUrl = source.readString();
		// this. is needed because the Parcel parameter shadows the source field.
		this.source = source.readString();
		sourceUrl = source.readString();
		siteId = source.readString();
		version = source.readInt();
		digest = source.readString();
		flag = source.readString();
		count = source.readInt();
		link = source.readString();
		readUsers = source.readString();
		articleLink = source.readString();
		content = source.readString();
		type = source.readInt();
	}

	public String getNewsId() {
		return newsId;
	}

	public String getCataId() {
		return cataId;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getPubData() {
		return pubData;
	}

	public String getArticle() {
		return article;
	}

	public long getInsertTime() {
		return insertTime;
	}

	public int getResourceType() {
		return resourceType;
	}

	public String getAuthor() {
		return author;
	}

	public String getIsbn() {
		return isbn;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getSource() {
		return source;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getSiteId() {
		return siteId;
	}

	public int getVersion() {
		return version;
	}

	public String getDigest() {
		return digest;
	}

	public String getFlag() {
		return flag;
	}

	public int getCount() {
		return count;
	}

	public String getLink() {
		return link;
	}

	public String getReadUsers() {
		return readUsers;
	}

	public String getArticleLink() {
		return articleLink;
	}

	/**
	 * Returns the same value as getArticleLink, and setUrl is the setter for both.
	 */
	public String getUrl() {
		return articleLink;
	}

	public int getType() {
		return type;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	/**
	 * A page's favourite id: the key the store looks it up by and the item id it is read back under.
	 */
	public void setId(String id) {
		// Both fields get the same value, but later calls can make them differ. For example,
		// setId("42") followed by setSiteId("7") leaves newsId as "42" and siteId as "7".
		this.newsId = id;
		this.siteId = id;
	}

	public void setCataId(String cataId) {
		this.cataId = cataId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setPubData(String pubData) {
		this.pubData = pubData;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setUrl(String url) {
		this.articleLink = url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Stores into count, which getCount returns.
	 */
	public void setPageCount(int pageCount) {
		this.count = pageCount;
	}

	public String getAbstract() {
		return abstractText;
	}

	public void setAbstract(String abstractText) {
		this.abstractText = abstractText;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with the Parcel constructor. Longs and ints have their own write
		// calls, so changing a field's type on one side also breaks the layout.
		dest.writeString(newsId);
		dest.writeString(cataId);
		dest.writeString(title);
		dest.writeString(cover);
		dest.writeString(pubData);
		dest.writeString(article);
		dest.writeString(abstractText);
		dest.writeLong(insertTime);
		dest.writeInt(resourceType);
		dest.writeString(author);
		dest.writeString(isbn);
		dest.writeString(detailUrl);
		dest.writeString(source);
		dest.writeString(sourceUrl);
		dest.writeString(siteId);
		dest.writeInt(version);
		dest.writeString(digest);
		dest.writeString(flag);
		dest.writeInt(count);
		dest.writeString(link);
		dest.writeString(readUsers);
		dest.writeString(articleLink);
		dest.writeString(content);
		dest.writeInt(type);
	}
}
