/*
 * Holds a search hit in forty-four public fields, mostly strings, and moves them through an
 * Android Parcel in declaration order, with the boolean hasFirst stored as an int. Some getters
 * read a differently named field: getBookName reads from, getCreator reads author, getMagazineName
 * reads journalName and getPage reads pageNum. Their matching setters are therefore setFrom,
 * setAuthor, setJournalName and setPageNum. Fields such as bookName, creator, magazineName, page
 * and detailUrl have no setter and are filled only through the public field or by unparcelling.
 */
package com.gartetor.document;

import app.document.bridge.SearchResultInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A search hit (book, journal, newspaper, chapter…) with its links; also the result of an ISBN
 * scan.
 */
public class SearchResultInfo implements Parcelable {

	public String id;
	public String title;
	public String author;
	public String bookName;
	public String name;
	public String creator;
	public String cover;
	public String coverId;
	public String coverUrl;
	public String imageUrl;
	public String url;
	public String resolvedUrl;
	public String detailUrl;
	public String interfDetailUrl;
	public String readUrl;
	public String readerUrl;
	public String pdfUrl;
	public String firstUrl;
	/**
	 * Parcelled as an int, 1 for true and 0 for false. On reading, any non-zero int becomes true.
	 */
	public boolean hasFirst;
	public String dxid;
	public String ssid;
	public String ssnum;
	public String isbn;
	public String resourceId;
	public String publisher;
	public String year;
	public String pubDate;
	public String introduce;
	public String content;
	public String keyword;
	public String journalName;
	public String magazineName;
	public String newspaperName;
	public String qihao;
	public String page;
	public String pageNum;
	public String pages;
	public String startPage;
	public String from;
	public String source;
	public String sourceUrl;
	public String readUsers;
	/**
	 * An int here, unlike the long insertTime in the favourite and subscription types, so it is
	 * written with writeInt and read with readInt.
	 */
	public int insertTime;
	public String message;

	public static final Parcelable.Creator<SearchResultInfo> CREATOR = new SearchResultInfoCreator();

	public SearchResultInfo() {
	}

	/**
	 * Reads the forty-four values by position in writeToParcel's order. A field added to one
	 * method but not the other shifts every later value into its neighbour.
	 */
	public SearchResultInfo(Parcel source) {
		id = source.readString();
		title = source.readString();
		author = source.readString();
		bookName = source.readString();
		name = source.readString();
		creator = source.readString();
		cover = source.readString();
		coverId = source.readString();
		coverUrl = source.readString();
		imageUrl = source.readString();
		url = source.readString();
		resolvedUrl = source.readString();
		detailUrl = source.readString();
		interfDetailUrl = source.readString();
		readUrl = source.readString();
		readerUrl = source.readString();
		pdfUrl = source.readString();
		firstUrl = source.readString();
		// Decodes the int written by hasFirst ? 1 : 0.
		hasFirst = source.readInt() != 0;
		dxid = source.readString();
		ssid = source.readString();
		ssnum = source.readString();
		isbn = source.readString();
		resourceId = source.readString();
		publisher = source.readString();
		year = source.readString();
		pubDate = source.readString();
		introduce = source.readString();
		content = source.readString();
		keyword = source.readString();
		journalName = source.readString();
		magazineName = source.readString();
		newspaperName = source.readString();
		qihao = source.readString();
		page = source.readString();
		pageNum = source.readString();
		pages = source.readString();
		startPage = source.readString();
		from = source.readString();
		// this. is needed because the Parcel parameter shadows the source field.
		this.source = source.readString();
		sourceUrl = source.readString();
		readUsers = source.readString();
		insertTime = source.readInt();
		message = source.readString();
	}

	public String getId() {
		return id;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * Returns from, which setFrom fills. The bookName field is reached only directly.
	 */
	public String getBookName() {
		return from;
	}

	public String getCover() {
		return cover;
	}

	public String getCoverId() {
		return coverId;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	/**
	 * Returns author, the same value as getAuthor. The creator field has no accessor.
	 */
	public String getCreator() {
		return author;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getDxid() {
		return dxid;
	}

	public String getInterfDetailUrl() {
		return interfDetailUrl;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getIsbn() {
		return isbn;
	}

	/**
	 * Reads journalName, the field setJournalName writes. magazineName is parcelled but has no
	 * accessor.
	 */
	public String getMagazineName() {
		return journalName;
	}

	public String getMessage() {
		return message;
	}

	public String getNewspaperName() {
		return author;
	}

	/**
	 * Reads pageNum, which setPageNum sets. The page field has no accessor.
	 */
	public String getPage() {
		return pageNum;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getSsid() {
		return ssid;
	}

	public String getSsnum() {
		return ssnum;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getYear() {
		return year;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setDxid(String dxid) {
		this.dxid = dxid;
	}

	public void setFirstUrl(String firstUrl) {
		this.firstUrl = firstUrl;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setHasFirst(boolean hasFirst) {
		this.hasFirst = hasFirst;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Takes an int to match the field, so a long timestamp must be narrowed by the caller.
	 */
	public void setInsertTime(int insertTime) {
		this.insertTime = insertTime;
	}

	public void setInterfDetailUrl(String interfDetailUrl) {
		this.interfDetailUrl = interfDetailUrl;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setJournalName(String journalName) {
		this.journalName = journalName;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setQihao(String qihao) {
		this.qihao = qihao;
	}

	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}

	public void setReadUsers(String readUsers) {
		this.readUsers = readUsers;
	}

	public void setReaderUrl(String readerUrl) {
		this.readerUrl = readerUrl;
	}

	public void setResolvedUrl(String resolvedUrl) {
		this.resolvedUrl = resolvedUrl;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setSsnum(String ssnum) {
		this.ssnum = ssnum;
	}

	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setYear(String year) {
		this.year = year;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order defines the layout the Parcel constructor reads back. hasFirst goes in as 1
		// or 0, insertTime as an int, and message last.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(author);
		dest.writeString(bookName);
		dest.writeString(name);
		dest.writeString(creator);
		dest.writeString(cover);
		dest.writeString(coverId);
		dest.writeString(coverUrl);
		dest.writeString(imageUrl);
		dest.writeString(url);
		dest.writeString(resolvedUrl);
		dest.writeString(detailUrl);
		dest.writeString(interfDetailUrl);
		dest.writeString(readUrl);
		dest.writeString(readerUrl);
		dest.writeString(pdfUrl);
		dest.writeString(firstUrl);
		dest.writeInt(hasFirst ? 1 : 0);
		dest.writeString(dxid);
		dest.writeString(ssid);
		dest.writeString(ssnum);
		dest.writeString(isbn);
		dest.writeString(resourceId);
		dest.writeString(publisher);
		dest.writeString(year);
		dest.writeString(pubDate);
		dest.writeString(introduce);
		dest.writeString(content);
		dest.writeString(keyword);
		dest.writeString(journalName);
		dest.writeString(magazineName);
		dest.writeString(newspaperName);
		dest.writeString(qihao);
		dest.writeString(page);
		dest.writeString(pageNum);
		dest.writeString(pages);
		dest.writeString(startPage);
		dest.writeString(from);
		dest.writeString(source);
		dest.writeString(sourceUrl);
		dest.writeString(readUsers);
		dest.writeInt(insertTime);
		dest.writeString(message);
	}
}
