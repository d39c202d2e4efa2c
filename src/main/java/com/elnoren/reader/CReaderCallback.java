/*
 * Declares what the reader module needs from its host: the signed-in user's id, unpacking a pdzx
 * file into a target, sharing and statistics, and the creating, opening, loading and deleting of
 * notes tied to a PageMark of a CBook.
 */
package com.elnoren.reader;

import android.app.Activity;
import android.app.Application;

import com.elnoren.reader.epub.mark.PageMark;

import java.io.File;
import java.util.List;

import app.mark.sync.ReaderCallback;
import app.reader.epub.ui.ReaderMarker;

/**
 * Services the host application provides to the reader module.
 */
public interface CReaderCallback {

    String getUserId();

    boolean unzipPdzx(Application application, File file, File target) throws Exception;

    void share(Activity activity, CBook book, String content, int type);

    void statisticalAnalysis();

    void takeNotes(Activity activity, CBook book, PageMark mark, int type);

    void openNote(Activity activity, CBook book, PageMark mark, int requestCode);

    void loadNote(Activity activity, CBook book, PageMark mark, ReaderMarker marker);

    /**
     * Returns nothing; any outcome of the delete can only reach the reader through the given
     * ReaderCallback.
     */
    void deleteNote(Activity activity, CBook book, PageMark mark, ReaderCallback callback);

    void loadNotes(Activity activity, CBook book, List<PageMark> marks, ReaderMarker marker);
}
