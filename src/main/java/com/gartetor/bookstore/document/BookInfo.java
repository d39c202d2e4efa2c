package com.gartetor.bookstore.document;

import app.opds.model.OpdsEntry;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book of the online book store; bookPath is where it is downloaded from.
 */
public class BookInfo extends OpdsEntry implements Parcelable {

	public String id;
	public String bookId;
	public String ssid;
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
	public int downloadState;

	public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
		@Override
		public BookInfo createFromParcel(Parcel source) {
			return new BookInfo(source);
		}

		@Override
		public BookInfo[] newArray(int size) {
			return new BookInfo[size];
		}
	};

	public BookInfo() {
	}

	public BookInfo(Parcel source) {
		title = source.readString();
		type = source.readInt();
		bookCover = source.readString();
		id = source.readString();
		bookId = source.readString();
		ssid = source.readString();
		dxid = source.readString();
		bookKey = source.readString();
		bookKeyHash = source.readString();
		author = source.readString();
		summary = source.readString();
		category = source.readString();
		issued = source.readString();
		bookPath = source.readString();
		localPath = source.readString();
		bookType = source.readInt();
		downloadState = source.readInt();
	}

	/** Builds a book from the JSON of a shared book link; null when the text is not JSON. */
	public static BookInfo parseJson(String json) {
		try {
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
		return ssid;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeInt(type);
		dest.writeString(bookCover);
		dest.writeString(id);
		dest.writeString(bookId);
		dest.writeString(ssid);
		dest.writeString(dxid);
		dest.writeString(bookKey);
		dest.writeString(bookKeyHash);
		dest.writeString(author);
		dest.writeString(summary);
		dest.writeString(category);
		dest.writeString(issued);
		dest.writeString(bookPath);
		dest.writeString(localPath);
		dest.writeInt(bookType);
		dest.writeInt(downloadState);
	}
}
