/*
 * Describes a font the reader can download and keeps it as a row of table bookFont. The same
 * object also travels between components as a Parcelable. Download progress is kept in its own
 * fields, and downLoadState stores a State as a plain int, so State values go in and come out
 * through their ordinal.
 */
package com.elnoren.reader.epub;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

import app.reader.epub.ui.BookFontCreator;

/**
 * A reader font offered by the server and, once downloaded, stored in table bookFont: objectId is
 * the font's id on the server, downLoadState a State ordinal.
 */
@Entity(tableName = "bookFont")
public class BookFont implements Parcelable {

    /**
     * Stored by ordinal: Normal 0, DownLoading 1, Complete 2. Reordering or inserting constants
     * changes the meaning of rows already saved.
     */
    public enum State {
        Normal, DownLoading, Complete
    }

    /**
     * Android looks this static field up by name when it unparcels a BookFont.
     */
    public static final Parcelable.Creator<BookFont> CREATOR = new BookFontCreator();

    @PrimaryKey
    private int id;
    private String name;
    private String downloadLink;
    private int fileSize;
    private String objectId;
    private String suffix;
    /**
     * The column names differ from the field names, so hand-written SQL must use image_2x and
     * image_3x.
     */
    @ColumnInfo(name = "image_2x")
    private String image2x;
    @ColumnInfo(name = "image_3x")
    private String image3x;
    private int breakPoint;
    private String fontPath;
    /**
     * A new BookFont starts at 0, which is State.Normal.
     */
    private int downLoadState;

    /**
     * Room builds rows through this no-argument constructor and the setters.
     */
    public BookFont() {
    }

    /**
     * Reads all eleven fields in the order writeToParcel writes them; the two must change
     * together.
     */
    public BookFont(Parcel in) {
        id = in.readInt();
        name = in.readString();
        downloadLink = in.readString();
        fileSize = in.readInt();
        objectId = in.readString();
        suffix = in.readString();
        image2x = in.readString();
        image3x = in.readString();
        breakPoint = in.readInt();
        fontPath = in.readString();
        downLoadState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(downloadLink);
        dest.writeInt(fileSize);
        dest.writeString(objectId);
        dest.writeString(suffix);
        dest.writeString(image2x);
        dest.writeString(image3x);
        dest.writeInt(breakPoint);
        dest.writeString(fontPath);
        dest.writeInt(downLoadState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getImage2x() {
        return image2x;
    }

    public void setImage2x(String image2x) {
        this.image2x = image2x;
    }

    public String getImage3x() {
        return image3x;
    }

    public void setImage3x(String image3x) {
        this.image3x = image3x;
    }

    public int getBreakPoint() {
        return breakPoint;
    }

    public void setBreakPoint(int breakPoint) {
        this.breakPoint = breakPoint;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getDownLoadState() {
        return downLoadState;
    }

    /**
     * Accepts any int. Passing a State's ordinal() keeps the value readable as a State.
     */
    public void setDownLoadState(int downLoadState) {
        this.downLoadState = downLoadState;
    }
}
