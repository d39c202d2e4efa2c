/*
 * Implements each CReaderCallback method declared here with no effect: the void methods do
 * nothing, unzipPdzx reports false and getUserId returns an empty string.
 */
package app.mark.sync;

import app.reader.epub.ui.ReaderMarker;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;

import com.elnoren.reader.CBook;
import com.elnoren.reader.CReaderCallback;
import com.elnoren.reader.epub.mark.PageMark;

import java.io.File;
import java.util.List;

public class EmptyReaderCallback implements CReaderCallback {
    public EmptyReaderCallback() {
    }

    /**
     * Reports false without touching either file.
     */
    public boolean unzipPdzx(Application application, File source, File target) {
        return false;
    }

    /**
     * Returns an empty string rather than null, in line with the NonNull annotation.
     */
    @NonNull
    public String getUserId() {
        return "";
    }

    public void share(Activity activity, CBook book, String content, int type) {
    }

    public void statisticalAnalysis() {
    }

    public void takeNotes(Activity activity, CBook book, PageMark mark, int type) {
    }

    public void openNote(Activity activity, CBook book, PageMark mark, int type) {
    }

    public void loadNote(Activity activity, CBook book, PageMark mark, ReaderMarker marker) {
    }

    /**
     * The given callback is never invoked, so a caller waiting on it for a delete result gets no
     * reply.
     */
    public void deleteNote(Activity activity, CBook book, PageMark mark, ReaderCallback callback) {
    }

    public void loadNotes(Activity activity, CBook book, List<PageMark> marks, ReaderMarker marker) {
    }
}
