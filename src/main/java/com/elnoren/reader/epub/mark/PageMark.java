/*
 * Stores one underline or note range in three forms at once: a Room row of the note table, a
 * Gson-mapped server label and a Parcelable. The same seventeen fields are persisted, serialized
 * and parcelled, and they are parcelled in one fixed order. The three @Ignore transient fields are
 * reader-only state: Room skips them, Gson leaves transient fields out, and the Parcel never
 * carries them. After any round trip they therefore come back as false, 0 and null.
 */
package com.elnoren.reader.epub.mark;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import app.reader.mark.ui.PageMarkCreator;

/**
 * A marked text range (underline or note) on an EPUB page (table note): from fileId/contentId/offset
 * to fileId2/contentId2/offset2. content is the marked text, mark its style JSON (colorIndex), type
 * a MarkType ordinal and operation an Operation ordinal, the sync state of the row. The server's
 * label JSON names userId "puid", noteId "noteCid" and operation "deleted".
 */
@Entity(tableName = "note")
public class PageMark implements Parcelable {

    /**
     * DELETE is 1, so the server's deleted flag (0 or 1) can be stored as the ordinal.
     */
    public enum Operation {
        /**
         * operation holds the ordinal, so a server deleted value of 1 reads as DELETE and 0 as
         * DEFAULT. Reordering these constants would change the meaning of rows already stored and
         * of incoming server data.
         */
        DEFAULT, DELETE, MODIFY
    }

    /**
     * type holds an ordinal of this enum, so UNDERLINE is stored as 0.
     */
    public enum MarkType {
        UNDERLINE
    }

    public static final Parcelable.Creator<PageMark> CREATOR = new PageMarkCreator();

    /**
     * The key column is NOT NULL, so a uuid must be set before the row is inserted.
     */
    @PrimaryKey
    @NonNull
    private String uuid;
    private String bookId;
    /**
     * Gson reads and writes this field under the server name puid, while Room still uses the field
     * name as its column.
     */
    @SerializedName("puid")
    private String userId;
    private String content;
    /**
     * The range runs from fileId/contentId/offset to fileId2/contentId2/offset2. PageView matches
     * only fileId against the page's file, so a mark is drawn on pages of its start file.
     */
    private int fileId;
    private int fileId2;
    private int contentId;
    private int contentId2;
    private int offset;
    private int offset2;
    private int type;
    private long createTime;
    private long modifyTime;
    /**
     * The style is kept as JSON text (the class comment names colorIndex), so Room stores it as a
     * plain string column.
     */
    private String mark;
    @SerializedName("noteCid")
    private String noteId;
    private long version;
    /**
     * The server key deleted maps here, so a label deleted on the server arrives with operation 1,
     * Operation.DELETE.
     */
    @SerializedName("deleted")
    private int operation;
    /** Reader state, not stored: the mark is being drawn, how many notes it has, the device that made it. */
    @Ignore
    private transient boolean marking;
    @Ignore
    private transient int noteCount;
    @Ignore
    private transient String deviceId;

    public PageMark() {
    }

    /**
     * Must read in exactly writeToParcel's order; a field added to one side only would shift every
     * later read.
     */
    public PageMark(Parcel in) {
        uuid = in.readString();
        bookId = in.readString();
        userId = in.readString();
        content = in.readString();
        fileId = in.readInt();
        fileId2 = in.readInt();
        contentId = in.readInt();
        contentId2 = in.readInt();
        offset = in.readInt();
        offset2 = in.readInt();
        type = in.readInt();
        createTime = in.readLong();
        modifyTime = in.readLong();
        mark = in.readString();
        noteId = in.readString();
        version = in.readLong();
        operation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(bookId);
        dest.writeString(userId);
        dest.writeString(content);
        dest.writeInt(fileId);
        dest.writeInt(fileId2);
        dest.writeInt(contentId);
        dest.writeInt(contentId2);
        dest.writeInt(offset);
        dest.writeInt(offset2);
        dest.writeInt(type);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(mark);
        dest.writeString(noteId);
        dest.writeLong(version);
        dest.writeInt(operation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getFileId2() {
        return fileId2;
    }

    public void setFileId2(int fileId2) {
        this.fileId2 = fileId2;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getContentId2() {
        return contentId2;
    }

    public void setContentId2(int contentId2) {
        this.contentId2 = contentId2;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset2() {
        return offset2;
    }

    public void setOffset2(int offset2) {
        this.offset2 = offset2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    /**
     * Reader state only: set while the mark is being drawn, and lost whenever the mark is stored,
     * serialized or parcelled.
     */
    public boolean isMarking() {
        return marking;
    }

    public void setMarking(boolean marking) {
        this.marking = marking;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
