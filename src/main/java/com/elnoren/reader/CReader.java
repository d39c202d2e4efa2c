package com.elnoren.reader;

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
