/*
 * Holds one store book as public fields with bean accessors, and turns it to and from a flat JSON
 * object of eight keys: author, bookCover, bookPath, category, dxid, issued, summary and title.
 * Only those eight travel through JSON, so id, bookId, the key fields, localPath, bookType and
 * downloadState keep their defaults after parseJson and are never written by toJson.
 */
package com.gartetor.bookstore.document;

import app.opds.model.OpdsBookEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book of the online book store; bookPath is where it is downloaded from, and its dxid is the
 * ssid it is kept under on the shelf.
 */
public class BookInfo extends OpdsBookEntry {

	public String id;
	public String bookId;
	/**
	 * The ssid that getSsid returns; it is read and written under the JSON key "dxid".
	 */
	public String dxid;
	public String bookKey;
	public String bookKeyHash;
	public String author;
	public String summary;
	public String category;
	public String issued;
	public String bookPath;
	public String localPath;
	public int bookType;
	/**
	 * Left at 0 by the constructor and by parseJson; only setDownloadState changes it.
	 */
	public int downloadState;

	public BookInfo() {
	}

	/** Builds a book from the JSON of a shared book link; null when the text is not JSON. */
	public static BookInfo parseJson(String json) {
		try {
			// The null return is reached only when this throws, for text that is not a JSON
			// object; a missing key does not fail, because optString gives a default instead of
			// throwing.
			JSONObject content = new JSONObject(json);
			BookInfo book = new BookInfo();
			book.setAuthor(content.optString("author"));
			book.setBookCover(content.optString("bookCover"));
			book.setBookPath(content.optString("bookPath"));
			book.setCategory(content.optString("category"));
			book.setDxid(content.optString("dxid"));
			book.setIssued(content.optString("issued"));
			book.setSummary(content.optString("summary"));
			book.setTitle(content.optString("title"));
			return book;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The JSON that parseJson reads back. */
	public String toJson() {
		try {
			// JSONObject.put drops a key whose value is null, so a null field is left out of the
			// text, and parseJson later gives it optString's default instead of null.
			return new JSONObject().put("author", author).put("bookCover", bookCover).put("bookPath", bookPath)
					.put("category", category).put("dxid", dxid).put("issued", issued).put("summary", summary)
					.put("title", title).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	public String getId() {
		return id;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getSsid() {
		return dxid;
	}

	public void setDxid(String dxid) {
		this.dxid = dxid;
	}

	public String getBookKey() {
		return bookKey;
	}

	public void setBookKeyHash(String bookKeyHash) {
		this.bookKeyHash = bookKeyHash;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setIssued(String issued) {
		this.issued = issued;
	}

	public String getBookPath() {
		return bookPath;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public int getBookType() {
		return bookType;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
}
