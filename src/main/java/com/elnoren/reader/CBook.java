/*
 * Describes one book for the reader and is passed to it as a Parcelable. Only format, title, file
 * path, ssid, link and cover cross the Parcel. epubPath, content and registrationCode live only in
 * the instance they were set on.
 */
package com.elnoren.reader;

import android.os.Parcel;
import android.os.Parcelable;

import app.mark.sync.CBookCreator;

/**
 * A book as the reader opens it: its file, format and shelf identity (ssid, which is also its id).
 */
public class CBook implements Parcelable {

    /**
     * Creating instances from a Parcel is left to CBookCreator.
     */
    public static final Parcelable.Creator<CBook> CREATOR = new CBookCreator();

    private BookFormat format;
    private String title;
    private String filePath;
    private String ssid;
    private String bookProtocol;
    private String cover;
    private String epubPath;
    private String content;
    private String registrationCode;

    public CBook() {
    }

    /**
     * The read order must match writeToParcel; fields not written come back null.
     */
    public CBook(Parcel in) {
        format = in.readParcelable(BookFormat.class.getClassLoader());
        title = in.readString();
        filePath = in.readString();
        ssid = in.readString();
        bookProtocol = in.readString();
        cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The format is written as a nested Parcelable; it may be null.
        dest.writeParcelable(format, flags);
        dest.writeString(title);
        dest.writeString(filePath);
        dest.writeString(ssid);
        dest.writeString(bookProtocol);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The ssid also serves as the book id, so setSsid changes both.
     */
    public String getBookId() {
        return ssid;
    }

    public BookFormat getFormat() {
        return format;
    }

    public void setFormat(BookFormat format) {
        this.format = format;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBookProtocol(String bookProtocol) {
        this.bookProtocol = bookProtocol;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /** The EPUB that a PDZX book was unpacked to. */
    public String getEpubPath() {
        return epubPath;
    }

    public void setEpubPath(String epubPath) {
        this.epubPath = epubPath;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Not written to the Parcel, so a copy read from one returns null.
     */
    public String getRegistrationCode() {
        return registrationCode;
    }
}
