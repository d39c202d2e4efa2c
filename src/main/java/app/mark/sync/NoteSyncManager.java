/*
 * Drives bookmark sync for one book and holds the state the network callbacks share.
 * fetchLabelVersions asks the server for a page of bookmark versions after lastValue;
 * LabelVersionsFetchCallback records them with lastValue and lastPage and calls
 * reconcileLabelVersions, which deletes local marks by uuid for versions flagged deleted, uploads
 * locally changed marks and requests marks that are new or newer on the server.
 * BookMarkFetchCallback stores those and either ends the cycle when lastPage is 1 or calls
 * fetchLabelVersions again. The static helpers give the callbacks the fields and steps through a
 * manager argument.
 */
package app.mark.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.epub.api.ApiClient;
import app.epub.api.ApiUrls;
import app.epub.db.BookDataManager;
import app.common.util.CollectionUtils;
import app.common.util.ReadProgressHelper;

import com.elnoren.reader.CReader;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.LabelVersions;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.EpubDocument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoteSyncManager {
    public static final String TAG;
    public BookDataManager  database;
    /**
     * Set by any failing step; persistReadingPosition saves nothing while it is true.
     */
    public boolean syncFailed;
    /**
     * Server paging cursor, -1 until a lastValue arrives; it is also what persistReadingPosition
     * stores as reading progress.
     */
    public long lastValue;
    /**
     * 1 means the last page; BookMarkFetchCallback resets it to 0 when the cycle ends.
     */
    public int lastPage;
    /**
     * Holds the current page's versions only, because fetchLabelVersions clears it before each
     * request.
     */
    public List<LabelVersions> labelVersions;

    public NoteSyncManager(Context context) {
        this.lastValue = -1L;
        this.labelVersions = new ArrayList();
        this.database = BookDataManager.getInstance(context.getApplicationContext());
    }

    public static NoteSyncManager create(Context context) {
        return new NoteSyncManager(context);
    }

    public static String getTag() {
        return TAG;
    }

    public static boolean setSyncFailed(NoteSyncManager manager, boolean syncFailed) {
        manager.syncFailed = syncFailed;
        return syncFailed;
    }

    public static int getLastPage(NoteSyncManager manager) {
        return manager.lastPage;
    }

    public static int setLastPage(NoteSyncManager manager, int lastPage) {
        manager.lastPage = lastPage;
        return lastPage;
    }

    public static long getLastValue(NoteSyncManager manager) {
        return manager.lastValue;
    }

    public static long setLastValue(NoteSyncManager manager, long lastValue) {
        manager.lastValue = lastValue;
        return lastValue;
    }

    public static List getLabelVersions(NoteSyncManager manager) {
        return manager.labelVersions;
    }

    public static BookDataManager getDatabase(NoteSyncManager manager) {
        return manager.database;
    }

    public static void saveBookMarks(NoteSyncManager manager, List list) {
        manager.fillContentAndSave(list);
    }

    public static void saveBookMark(NoteSyncManager manager, BookMarks marks) {
        manager.storeBookMark(marks);
    }

    public static void deleteBookMark(NoteSyncManager manager, String bookId, BookMarks marks) {
        manager.deleteBookMarkLocal(bookId, marks);
    }

    public static void saveReadingPosition(NoteSyncManager manager, Context context, String bookId) {
        manager.persistReadingPosition(context, bookId);
    }

    public static void sendSyncComplete(NoteSyncManager manager, Handler handler) {
        manager.sendSyncCompleteMessage(handler);
    }

    public static void reconcileLabels(NoteSyncManager manager, List list, Context context, String bookId, Handler handler) {
        manager.reconcileLabelVersions(list, context, bookId, handler);
    }

    /**
     * Returns null when the book has no stored marks, otherwise the marks whose operation is not
     * DEFAULT, possibly none.
     */
    public final List<BookMarks> getPendingBookMarks(String bookId) {
        List<BookMarks> list = this.database.queryBookMarks(bookId);
        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else {
            ArrayList resultList = new ArrayList();
            Iterator<BookMarks> iterator = list.iterator();

            while(iterator.hasNext()) {
                BookMarks mark = iterator.next();
                if (mark.getOperation() != BookMarks.Operation.DEFAULT.ordinal()) {
                    resultList.add(mark);
                }
            }

            return resultList;
        }
    }

    public final void deleteBookMarkLocal(String bookId, BookMarks bookMarks) {
        this.database.deleteBookMarks(bookId, bookMarks.getUuid());
    }

    /**
     * Passes the mark to the database's deleteBookMark; BookMarkSyncCallback reaches it through
     * saveBookMark for acknowledged DELETE marks.
     */
    public final void storeBookMark(BookMarks marks) {
        this.database.deleteBookMark(marks);
    }

    public final List<BookMarks> getBookMarks(String bookId) {
        return this.database.queryBookMarks(bookId);
    }

    /**
     * reconcileLabelVersions passes uuids here; each is deleted separately under the book id.
     */
    public final void deleteBookMarkIds(String bookId, List<String> ids) {
        if (!CollectionUtils.isEmpty(ids)) {
            for (String id : ids) {
                this.database.deleteBookMarks(bookId, id);
            }
        }
    }

    /**
     * Each mark gets its text from EpubDocument through a native Bookmark built from its offset,
     * contentId and fileId, passing 30; an empty result keeps any text the mark had, and the mark
     * is inserted either way.
     */
    public final void fillContentAndSave(List<BookMarks> marksList) {
        if (!CollectionUtils.isEmpty(marksList)) {

            for (BookMarks marks : marksList) {
                Bookmark mark = new Bookmark();
                mark.offset = marks.getOffset();
                mark.contentId = marks.getContentId();
                mark.fileId = marks.getFileId();
                String content = EpubDocument.get().nativeGetContentByBookmark(mark, 30);
                if (!TextUtils.isEmpty(content)) {
                    marks.setContent(content);
                }

                this.database.insertBookMark(marks);
            }

        }
    }

    public final void persistReadingPosition(Context context, String bookId) {
        // Requires a sync with no failure and a received lastValue, since -1 means none arrived.
        if (!this.syncFailed && this.lastValue != -1L) {
            ReadProgressHelper.saveReadProgress(context, bookId, this.lastValue);
        }
    }

    /**
     * bookId carries the comma-joined ids to request; localBookId is the book the reply is matched
     * to and stored under.
     */
    public final void fetchBookMarks(Context context, String bookId, String localBookId, Handler handler) {
        String uuids = bookId;
        ApiClient.getInstance().postRequestWithBody(ApiUrls.getBookmarkListUrl, ApiUrls.buildTaskDeleteBody(CReader.get().getUserPuid(), uuids, ""), new BookMarkFetchCallback(this, localBookId, context, handler));
    }

    public void fetchLabelVersions(Context context, String lastValue, String bookId, Handler handler) {
        // Clearing first keeps versions from the previous page out of the next reconcile.
        this.labelVersions.clear();
        ApiClient.getInstance().postRequest(ApiUrls.buildBookmarksVersionUrl(CReader.get().getUserPuid(), lastValue, "", 100, 1), new LabelVersionsFetchCallback(this, context, bookId, handler));
    }

    public final void uploadBookMark(String bookId, BookMarks marks) {
        if (marks != null) {
            ApiClient.getInstance().postRequestWithBody(ApiUrls.uploadBookmarkUrl, ApiUrls.buildBookmarkBody(marks, CReader.get().getUserPuid()), new BookMarkUploadCallback(this, marks, bookId));
        }
    }

    /**
     * Requests the marks for the joined ids through fetchBookMarks; a request goes out even for an
     * empty list, and its reply is what ends the cycle or asks for the next page.
     */
    public final void uploadDeletedMarks(Context context, List<String> ids, String bookId, Handler handler) {
        try {
            this.fetchBookMarks(context, this.joinIds(ids), bookId, handler);
        } catch (Exception e) {
            this.syncFailed = true;
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Each pending mark is uploaded by its own request and settled independently in
     * BookMarkUploadCallback.
     */
    public final void syncBookMarks(String bookId) {
        List<BookMarks> list = this.getPendingBookMarks(bookId);
        if (!CollectionUtils.isEmpty(list)) {

            for (BookMarks bookMarks : list) {
                this.uploadBookMark(bookId, bookMarks);
            }

        }
    }

    /**
     * Same request as uploadBookMark, but the outcome is reported to the handler through
     * BookMarkSyncCallback.
     */
    public void pushBookMark(BookMarks marks, Handler handler) {
        if (marks != null) {
            ApiClient.getInstance().postRequestWithBody(ApiUrls.uploadBookmarkUrl, ApiUrls.buildBookmarkBody(marks, CReader.get().getUserPuid()), new BookMarkSyncCallback(this, handler, marks));
        }
    }

    /**
     * Example: ["7", "12", "40"] gives "7,12,40" with no trailing comma; an empty list gives an
     * empty string.
     */
    public final String joinIds(List<String> list) {
        if (CollectionUtils.isEmpty(list)) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < list.size(); ++i) {
                if (i != list.size() - 1) {
                    builder.append(list.get(i));
                    builder.append(",");
                } else {
                    builder.append(list.get(i));
                }
            }

            return builder.toString();
        }
    }

    // Compares server label versions with local marks: collects uuids deleted on the server and ids of marks to fetch
    public final void reconcileLabelVersions(List<LabelVersions> labelVersions, Context context, String bookId, Handler handler) {
        List<BookMarks> bookMarks = this.getBookMarks(bookId);
        List<String> fetchIds = new ArrayList<>();
        List<String> deleteUuids = new ArrayList<>();

        int i;
        int j;
        // Example: local marks A at version 2 and B at 1; server versions A 3, B deleted, C 1. A
        // matches with a higher version, so its id is fetched; B matches and is flagged deleted,
        // so uuid B is queued for deletion; C matches no mark, so its id is fetched at the last
        // index.
        if (!CollectionUtils.isEmpty(labelVersions) && !CollectionUtils.isEmpty(bookMarks)) {
            for (i = 0; i < labelVersions.size(); ++i) {
                LabelVersions labelVersion = labelVersions.get(i);
                // The inner loop stops at the mark with the version's uuid. A version that is not
                // deleted and has no local mark adds the id once every mark was checked.
                for (j = 0; j < bookMarks.size(); ++j) {
                    BookMarks mark = bookMarks.get(j);
                    if (mark.getUuid().equalsIgnoreCase(labelVersion.getUuid())) {
                        if (labelVersion.getDeleted() == 1) {
                            deleteUuids.add(labelVersion.getUuid());
                            break;
                        }

                        // An equal or lower server version changes nothing for this mark.
                        if (labelVersion.getVersion() > mark.getVersion()) {
                            fetchIds.add(String.valueOf(labelVersion.getId()));
                            break;
                        }
                        break;
                    } else if (labelVersion.getDeleted() != 1 && j == bookMarks.size() - 1) {
                        fetchIds.add(String.valueOf(labelVersion.getId()));
                    }
                }
            }
        } else if (!CollectionUtils.isEmpty(labelVersions) && CollectionUtils.isEmpty(bookMarks)) {
            for (i = 0; i < labelVersions.size(); i++) {
                LabelVersions labelVersion = labelVersions.get(i);
                if (labelVersion.getDeleted() != 1) {
                    fetchIds.add(String.valueOf(labelVersion.getId()));
                }
            }
        }

        // Deletes run before syncBookMarks queries pending marks, so that query already sees them;
        // the fetch comes last and its reply continues the paging.
        this.deleteBookMarkIds(bookId, deleteUuids);
        this.syncBookMarks(bookId);
        this.uploadDeletedMarks(context, fetchIds, bookId, handler);
    }

    public final void sendSyncCompleteMessage(Handler handler) {
        // arg1 3 marks completion; obj is a new BookMarks, so a handler reading obj as a mark gets
        // a non-null value.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.arg1 = 3;
            message.obj = new BookMarks();
            message.sendToTarget();
        }
    }

    static {
        TAG = "I";
    }
}
