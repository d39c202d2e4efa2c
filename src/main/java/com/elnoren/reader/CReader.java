/*
 * A singleton through which the reader module reaches its host app. The host calls init with a
 * CReaderCallback before anything else and may call initHTTP to supply the user agent and cookie
 * store. User lookups and all note and share actions are forwarded to that callback as they are.
 */
package com.elnoren.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.reader.epub.mark.PageMark;

import app.reader.epub.ui.ReaderMarker;

import app.net.http.CookieStore;

/**
 * Entry point of the reader module. The host application hands it a CReaderCallback at start-up
 * (init), through which the reader learns the signed-in user.
 */
public class CReader {

    /**
     * Development build: HTTP traffic is logged.
     */
    public static boolean DEVELOP;

    /**
     * Created eagerly; get() always returns this same instance.
     */
    private static final CReader INSTANCE = new CReader();

    /**
     * Null until init; every forwarding method below throws NullPointerException if it is called
     * first.
     */
    private CReaderCallback callback;

    private String userAgent;

    private CookieStore cookieHandler;

    /**
     * The reader screen's class; its screen reads the book from the extra "book".
     */
    public static final String READER_ACTIVITY = "com.elnoren.reader.epub.EpubActivity";

    /**
     * The Intent that opens a book in the reader.
     */
    public static Intent getOpenBookIntent(Context context, CBook book) {
        // An explicit intent that names the reader class inside the given context's package and
        // carries the book as a Parcelable.
        return new Intent().setClassName(context, READER_ACTIVITY).putExtra("book", book);
    }

    public static CReader get() {
        return INSTANCE;
    }

    public void init(CReaderCallback callback) {
        this.callback = callback;
    }

    /**
     * The user agent and cookie store the reader's HTTP clients use.
     */
    public void initHTTP(String userAgent, CookieStore cookieHandler) {
        // Both are only stored and returned; this class does not use them itself.
        this.userAgent = userAgent;
        this.cookieHandler = cookieHandler;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public CookieStore getCookieHandler() {
        return cookieHandler;
    }

    public CReaderCallback getCallback() {
        return callback;
    }

    /**
     * The current user's id, under which marks, notes and settings are stored.
     */
    public String getUserPuid() {
        // Looked up from the host on each call, so a change of user shows up at once.
        return callback.getUserId();
    }

    /** Loads the note of a mark through the host; the marker receives it. */
    public void loadNote(Activity activity, CBook book, PageMark mark, ReaderMarker marker) {
        callback.loadNote(activity, book, mark, marker);
    }

    /** Opens the note of a mark in the host's note screen. */
    public void openNote(Activity activity, CBook book, PageMark mark, int requestCode) {
        callback.openNote(activity, book, mark, requestCode);
    }

    /** Writes a new note on a mark in the host's note screen. */
    public void takeNotes(Activity activity, CBook book, PageMark mark, int type) {
        callback.takeNotes(activity, book, mark, type);
    }

    public void deleteNote(Activity activity, CBook book, PageMark mark) {
        // The callback's fourth argument is always passed as null here.
        callback.deleteNote(activity, book, mark, null);
    }

    /**
     * Passes the text and type to the host as given.
     */
    public void share(Activity activity, CBook book, String content, int type) {
        callback.share(activity, book, content, type);
    }
}
