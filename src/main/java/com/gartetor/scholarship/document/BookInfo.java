/*
 * A mutable record of Strings with no logic: each field is null until its setter or a direct
 * assignment fills it. Only some fields have getters (name, author, cover, ISBN, ISSN, magid,
 * npid, period); the rest, such as detailUrl, dxid, ssnum, seriesName and language, can only be
 * read as public fields.
 */
package com.gartetor.scholarship.document;

/**
 * A hot book, journal or newspaper of a resource channel.
 */
public class BookInfo {

	public String bookName;
	public String author;
	public String coverUrl;
	public String detailUrl;
	public String dxid;
	public String ssnum;
	public String isbn;
	/**
	 * A book carries isbn and a journal or newspaper carries issn, so for one item either may be
	 * null.
	 */
	public String issn;
	public String magid;
	public String npid;
	public String period;
	public String seriesName;
	public String language;

	public String getBookName() {
		return bookName;
	}

	public String getAuthor() {
		return author;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getIsbn() {
		return isbn;
	}

	public String getIssn() {
		return issn;
	}

	public String getMagid() {
		return magid;
	}

	public String getNpid() {
		return npid;
	}

	public String getPeriod() {
		return period;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setDxid(String dxid) {
		this.dxid = dxid;
	}

	public void setSsnum(String ssnum) {
		this.ssnum = ssnum;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public void setMagid(String magid) {
		this.magid = magid;
	}

	public void setNpid(String npid) {
		this.npid = npid;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
