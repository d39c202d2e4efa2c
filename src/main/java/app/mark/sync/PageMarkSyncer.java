/*
 * Drives a paged pull of one book's labels into the local store. fetchMarks requests a page after
 * the given cursor value. RemoteMarkListCallback then fills marks with the current user's labels,
 * updates lastValue, lastPage and failed, and calls removeDeletedMarks before asking for the next
 * page. removeDeletedMarks deletes labels flagged for deletion and writes the remaining marks back
 * with replacePageMark. The static accessors give the callback access to this shared state.
 */
package app.mark.sync;

import android.content.Context;

import app.epub.api.ApiClient;
import app.epub.api.ApiUrls;
import app.epub.db.BookDataManager;
import app.common.util.CollectionUtils;

import com.elnoren.reader.CReader;
import com.elnoren.reader.epub.mark.PageMark;

import java.util.ArrayList;
import java.util.List;

public class PageMarkSyncer {
    public final static String TAG = "Q";

    /**
     * Stays -1 until a page supplies a cursor, and progress is committed only once it has changed.
     */
    public long lastValue = -1;
    public Context context;
    public BookDataManager markDao;
    public boolean failed;
    public int lastPage;
    public List<PageMark> marks = new ArrayList<>();

    public PageMarkSyncer(Context context) {
        // Only the application context is kept, and RemoteMarkListCallback later commits progress
        // with it.
        this.context = context.getApplicationContext();
        markDao = BookDataManager.getInstance(context.getApplicationContext());
    }

    public static PageMarkSyncer create(Context context) {
        return new PageMarkSyncer(context);
    }

    public final void purgeMarks(List<PageMark> marks) {
        if (CollectionUtils.isEmpty(marks)) {
            return;
        }
        for (PageMark mark: marks) {
            markDao.replacePageMark(mark);
        }
    }

    public final void removeDeletedMarks(List<PageMark> marks) {
        if (CollectionUtils.isEmpty(marks)) {
            return;
        }
        List<PageMark> deletedMarks = new ArrayList<>();
        for (PageMark mark : marks) {
            if (mark.getOperation() == PageMark.Operation.DELETE.ordinal()) {
                deletedMarks.add(mark);
            }
        }
        deleteMarks(deletedMarks);
        // deletedMarks comes from the whole remote page, which may include other users' labels,
        // while this.marks holds only the current user's. For example, 2 kept labels against 3
        // deleted ones skips the removal, and all of this.marks is written back.
        if (!CollectionUtils.isEmpty(deletedMarks) && this.marks.size() >= deletedMarks.size()) {
            this.marks.removeAll(deletedMarks);
        }
        purgeMarks(this.marks);
    }

    /**
     * Deletes each row with deletePageMark, unlike MarkSyncManager.deleteMarks, which replaces
     * rows.
     */
    public final void deleteMarks(List<PageMark> marks) {
        if (CollectionUtils.isEmpty(marks)) {
            return;
        }
        for (PageMark mark: marks) {
            markDao.deletePageMark(mark);
        }
    }

    public void fetchMarks(String bookId, String value) {
        ApiClient.getInstance().postRequest(ApiUrls.buildLabelNotesUrl(CReader.get().getUserPuid(), bookId, value, 100), new RemoteMarkListCallback(this, bookId));
    }

    public static long setLastValue(PageMarkSyncer syncer, long value) {
        return syncer.lastValue = value;
    }

    public static int setLastPage(PageMarkSyncer syncer, int lastPage) {
        return syncer.lastPage = lastPage;
    }

    public static boolean setFailed(PageMarkSyncer syncer, boolean failed) {
        return syncer.failed = failed;
    }

    public static boolean isFailed(PageMarkSyncer syncer) {
        return syncer.failed;
    }

    public static long getLastValue(PageMarkSyncer syncer) {
        return syncer.lastValue;
    }

    public static Context getContext(PageMarkSyncer syncer) {
        return syncer.context;
    }

    public static List getMarks(PageMarkSyncer syncer) {
        return syncer.marks;
    }

    public static int getLastPage(PageMarkSyncer syncer) {
        return syncer.lastPage;
    }

    public static void removeDeletedMarks(PageMarkSyncer syncer, List<PageMark> marks) {
        syncer.removeDeletedMarks(marks);
    }

    public static String getTag() {
        return TAG;
    }
}
