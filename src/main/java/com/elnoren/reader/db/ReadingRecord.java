/*
 * A Room entity with one row per user and book pair that saves the page number, the page count and
 * a mark string for where reading stopped. It is also Parcelable. userId, bookId and mark are
 * fixed at construction; only the two page fields can change later.
 */
package com.elnoren.reader.db;

import android.arch.persistence.room.Entity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import app.epub.store.ReadingRecordCreator;

/**
 * Where a user stopped in a book (table ReadingRecord, keyed by userId and bookId): the page number,
 * the page count and the position mark.
 */
@Entity(primaryKeys = {"userId", "bookId"})
public class ReadingRecord implements Parcelable {

    // Android looks this static field up by name when it unparcels a ReadingRecord.
    public static final Parcelable.Creator<ReadingRecord> CREATOR = new ReadingRecordCreator();

    @NonNull
    private String userId;
    @NonNull
    private String bookId;
    private int pageNumber;
    private int pageCount;
    private String mark;

    // With no no-argument constructor, Room builds rows through this one, matching parameters to
    // columns by name. Both keys must be non-null.
    public ReadingRecord(@NonNull String userId, @NonNull String bookId, int pageNumber, int pageCount, String mark) {
        this.userId = userId;
        this.bookId = bookId;
        this.pageNumber = pageNumber;
        this.pageCount = pageCount;
        this.mark = mark;
    }

    // Must read in the order writeToParcel writes: two strings, two ints, then the mark.
    public ReadingRecord(Parcel in) {
        userId = in.readString();
        bookId = in.readString();
        pageNumber = in.readInt();
        pageCount = in.readInt();
        mark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(bookId);
        dest.writeInt(pageNumber);
        dest.writeInt(pageCount);
        dest.writeString(mark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserId() {
        return userId;
    }

    public String getBookId() {
        return bookId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getMark() {
        return mark;
    }
}
