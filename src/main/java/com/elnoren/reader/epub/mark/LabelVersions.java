/*
 * Carries one server version-list entry between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR is what
 * the framework uses to rebuild the object.
 */
package com.elnoren.reader.epub.mark;

import android.os.Parcel;
import android.os.Parcelable;

import app.reader.mark.ui.LabelVersionsCreator;

/**
 * One entry of the server's version list for labels or bookmarks: which uuid changed, its server
 * id and version, and whether it was deleted (1).
 */
public class LabelVersions implements Parcelable {

    public static final Parcelable.Creator<LabelVersions> CREATOR = new LabelVersionsCreator();

    private int id;
    private String uuid;
    private int version;
    private long modifyTime;
    /**
     * 1 when the server has deleted the uuid, as the class comment says; it stays an int so it
     * matches the server's flag as sent.
     */
    private int deleted;

    public LabelVersions() {
    }

    /**
     * Reads id, uuid, version, modifyTime and deleted in writeToParcel's order. Adding, removing
     * or reordering a field on one side only shifts every later read onto the wrong bytes.
     */
    public LabelVersions(Parcel in) {
        id = in.readInt();
        uuid = in.readString();
        version = in.readInt();
        modifyTime = in.readLong();
        deleted = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(uuid);
        dest.writeInt(version);
        dest.writeLong(modifyTime);
        dest.writeInt(deleted);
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
