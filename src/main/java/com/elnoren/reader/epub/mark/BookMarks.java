/*
 * Room entity and Parcelable for one EPUB bookmark row, keyed by uuid. It holds the place (fileId,
 * contentId, offset), its text, times and sync state. The Parcel constructor must read the fields
 * in exactly the order writeToParcel writes them. The Ignore fields are filled for display and are
 * neither stored nor parceled, so they come back empty after a trip through a Parcel.
 */
package com.elnoren.reader.epub.mark;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import app.reader.mark.ui.BookMarksCreator;

/**
 * A bookmark on an EPUB page (table bookMark). operation holds an Operation ordinal: the sync state
 * of the row; a removed mark stays as DELETE until the deletion is synced.
 */
@Entity(tableName = "bookMark")
public class BookMarks implements Parcelable {

    /**
     * DELETE is 1, so the server's deleted flag (0 or 1) can be stored as the ordinal.
     */
    public enum Operation {
        /**
         * operation stores these ordinals, 0, 1 and 2, so reordering the constants would change
         * the meaning of rows already stored.
         */
        DEFAULT, DELETE, MODIFY
    }

    /**
     * Android looks up a static field named CREATOR to rebuild this class from a Parcel.
     */
    public static final Parcelable.Creator<BookMarks> CREATOR = new BookMarksCreator();

    /**
     * As a NonNull primary key, uuid must be set before a row is inserted, and a second row with
     * the same uuid clashes with the first.
     */
    @PrimaryKey
    @NonNull
    private String uuid;
    private String bookId;
    private String userId;
    private String content;
    private int fileId;
    private int contentId;
    private int offset;
    private long createTime;
    private long version;
    /**
     * Holds Operation.ordinal(), e.g. 1 for a mark removed but not yet synced.
     */
    private int operation;
    /** Shown with the bookmark in the reader, not stored. */
    @Ignore
    private transient String chapter;
    @Ignore
    private transient float percent;
    @Ignore
    private transient String note;

    public BookMarks() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. A new parceled field must be
     * added to both methods at the same position.
     */
    public BookMarks(Parcel in) {
        uuid = in.readString();
        bookId = in.readString();
        userId = in.readString();
        content = in.readString();
        fileId = in.readInt();
        contentId = in.readInt();
        offset = in.readInt();
        createTime = in.readLong();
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
        dest.writeInt(contentId);
        dest.writeInt(offset);
        dest.writeLong(createTime);
        dest.writeLong(version);
        dest.writeInt(operation);
    }

    @Override
    public int describeContents() {
        // 0, since no file descriptors are written into the Parcel.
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

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
