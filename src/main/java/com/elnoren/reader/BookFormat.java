/*
 * Names a book format by its lower-case suffix and travels in a Parcel as that one string.
 * fromSuffix is the only way to build a format from a suffix and accepts only three of them.
 */
package com.elnoren.reader;

import android.os.Parcel;
import android.os.Parcelable;

import app.mark.sync.BookFormatCreator;

/**
 * The format of a book file the reader opens, named by its suffix (".epub", ".txt", ".pdzx").
 */
public class BookFormat implements Parcelable {

    /**
     * Parcel reading is left to BookFormatCreator.
     */
    public static final Parcelable.Creator<BookFormat> CREATOR = new BookFormatCreator();

    private final String suffix;

    private BookFormat(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Reads the single string that writeToParcel writes; the two must stay in the same order.
     */
    public BookFormat(Parcel in) {
        suffix = in.readString();
    }

    /** The format of a suffix given with its dot, case ignored; null when the reader has none for it. */
    public static BookFormat fromSuffix(String suffix) {
        // The suffix must include the dot: ".EPUB" becomes ".epub", "epub" gives null, and a null
        // suffix throws NullPointerException.
        String s = suffix.toLowerCase();
        if (s.equals(".epub") || s.equals(".txt") || s.equals(".pdzx")) {
            // Each call makes a new instance, so compare formats with the is-methods rather than
            // ==.
            return new BookFormat(s);
        }
        return null;
    }

    public boolean isEpub() {
        return ".epub".equals(suffix);
    }

    public boolean isTxt() {
        return ".txt".equals(suffix);
    }

    public boolean isPdzx() {
        return ".pdzx".equals(suffix);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(suffix);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
