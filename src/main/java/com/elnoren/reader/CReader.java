package com.elnoren.reader;

import android.content.Context;
import android.content.Intent;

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

    private static final CReader INSTANCE = new CReader();

    private CReaderCallback callback;

    private String userAgent;

    private CookieStore cookieHandler;

    /**
     * The reader screen's class; its screen reads the book from the extra "book".
     */
    public static final String READER_ACTIVITY = "app.reader.epub.ui.EpubActivity";

    /**
     * The Intent that opens a book in the reader.
     */
    public static Intent getOpenBookIntent(Context context, CBook book) {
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
        return callback.getUserId();
    }
}
