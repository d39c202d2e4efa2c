/*
 * Gives the reader engine the app's hooks. The user id comes from UserPreferences, opening a book
 * logs an "openBook" event, and export goes through BookCertHelper keyed by the device id.
 */
package app.reader;

import app.login.UserPreferences;
import app.mark.sync.ReaderCallback;
import app.reader.epub.ui.ReaderMarker;
import com.analytics.agent.ActionLogger;

import android.app.Activity;
import android.app.Application;

import com.elnoren.reader.CBook;
import com.elnoren.reader.CReaderCallback;
import com.elnoren.reader.epub.mark.PageMark;

import java.io.File;
import java.util.List;

/**
 * Note and share hooks are intentionally no-ops; the user is the logged-in one, and statistics and
 * book export do work.
 */
public class ReaderCallbackImpl implements CReaderCallback {
    /**
     * Used for preferences and analytics; unzipPdzx uses its own parameter instead.
     */
    public Application application;

    public ReaderCallbackImpl(Application application) {
        this.application = application;
    }

    @Override
    public void deleteNote(Activity activity, CBook book, PageMark pageMark, ReaderCallback readerCallback) {

    }

    @Override
    public void loadNote(Activity activity, CBook book, PageMark pageMark, ReaderMarker readerMarker) {

    }

    @Override
    public void loadNotes(Activity activity, CBook book, List<PageMark> list, ReaderMarker readerMarker) {

    }

    @Override
    public void openNote(Activity activity, CBook book, PageMark mark, int requestCode) {

    }

    @Override
    public void takeNotes(Activity activity, CBook book, PageMark mark, int type) {

    }

    @Override
    public String getUserId() {
        // Read through UserPreferences on each call; nothing is cached here.
        return UserPreferences.getUid(application);
    }

    @Override
    public void share(Activity activity, CBook book, String content, int type) {

    }

    @Override
    public void statisticalAnalysis() {
        // Logs one event per call with no book details attached.
        ActionLogger.onEvent(application, "openBook");
    }

    /**
     * The parameter named application hides the field. The device unique id serves as the secret
     * key, so getInstance(Application) must have run before, or getInstance() returns null. A
     * false result means the book had no ssid.
     */
    @Override
    public boolean unzipPdzx(Application application, File file, File file2) throws Exception {
        return BookCertHelper.exportBookWithCert(application, file, file2, UniqueIdManager.getInstance().getUniqueId());
    }
}
