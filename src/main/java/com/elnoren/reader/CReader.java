package com.elnoren.reader;

/**
 * Entry point of the reader module. The host application hands it a CReaderCallback at start-up
 * (init), through which the reader learns the signed-in user.
 */
public class CReader {

    private static final CReader INSTANCE = new CReader();

    private CReaderCallback callback;

    public static CReader get() {
        return INSTANCE;
    }

    public void init(CReaderCallback callback) {
        this.callback = callback;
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
