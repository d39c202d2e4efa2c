/*
 * Holds the metadata of one upload and carries it between Android components as a Parcelable:
 * writeToParcel writes the twelve fields in a fixed order, the Parcel constructor reads them back
 * in that same order, and CREATOR rebuilds instances from a Parcel; everything else is plain
 * getters and setters.
 */
package com.elnoren.upload.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.upload.stream.UploadFileInfoCreator;

/**
 * A file the user uploads: a book (the upload screens' TYPE_FILE) or an audio file. uid keys the
 * upload (a book's ssid); complete is 0 while uploading, 1 when done, 2 when failed; md5 is the file's checksum.
 */
public class UploadFileInfo implements Parcelable {

    public static final int TYPE_BOOK = 1;
    public static final int TYPE_AUDIO = 2;
    /**
     * Same value as TYPE_BOOK, so a type of 1 compares equal to both constants.
     */
    public static final int TYPE_FILE = 1;

    /**
     * Android looks up this public static field by the name CREATOR to unmarshal the class, so it
     * must keep that name.
     */
    public static final Parcelable.Creator<UploadFileInfo> CREATOR = new UploadFileInfoCreator();

    private String uid;
    private String title;
    private String author;
    private String localPath;
    private int type;
    private int complete;
    private String owner;
    private long uploadTime;
    private String md5;
    private String uploadUrl;
    private String description;
    private String source;

    /**
     * Leaves strings null and numbers 0, so type 0 matches neither TYPE_BOOK nor TYPE_AUDIO.
     */
    public UploadFileInfo() {
    }

    /**
     * Each read must match writeToParcel field for field: swapping type and complete here would
     * silently exchange the two ints, and reading uploadTime as an int would misalign every field
     * after it.
     */
    public UploadFileInfo(Parcel in) {
        uid = in.readString();
        title = in.readString();
        author = in.readString();
        localPath = in.readString();
        type = in.readInt();
        complete = in.readInt();
        owner = in.readString();
        uploadTime = in.readLong();
        md5 = in.readString();
        uploadUrl = in.readString();
        description = in.readString();
        source = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(localPath);
        dest.writeInt(type);
        dest.writeInt(complete);
        dest.writeString(owner);
        dest.writeLong(uploadTime);
        dest.writeString(md5);
        dest.writeString(uploadUrl);
        dest.writeString(description);
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSource() {
        return source;
    }
}
