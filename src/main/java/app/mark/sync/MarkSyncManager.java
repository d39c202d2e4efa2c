/*
 * Coordinates a version-based, paged sync of one book's marks between the local store and the
 * server. fetchVersions requests a page of versions, and VersionListCallback fills versions,
 * lastValue and lastPage before calling syncVersions. syncVersions deletes locally the marks the
 * server reports deleted, uploads locally changed marks, and requests the full labels whose
 * versions are newer here or missing locally. MarkPullCallback stores those labels, then either
 * saves lastValue and signals the handler on the last page or calls fetchVersions again. The
 * callbacks reach this shared state through the static accessors and set failed on errors.
 */
package app.mark.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.epub.api.ApiClient;
import app.epub.api.ApiUrls;
import app.epub.db.BookDataManager;
import app.common.util.CollectionUtils;
import app.common.util.ReadProgressHelper;

import com.elnoren.reader.CReader;
import com.elnoren.reader.epub.mark.LabelVersions;
import com.elnoren.reader.epub.mark.PageMark;

import java.util.ArrayList;
import java.util.List;

public class MarkSyncManager {
    public final static String TAG = "N";

    public BookDataManager markDao;

    /**
     * Stays -1 until a version page supplies a cursor, and saveLastValue ignores it while it is
     * -1.
     */
    public long lastValue = -1;
    /**
     * Set from each version page; a value of 1 ends the loop in MarkPullCallback, which then
     * resets it to 0.
     */
    public int lastPage;
    /**
     * Set to true by the callbacks on request or parse errors, and while it is true saveLastValue
     * does not save.
     */
    public boolean failed;

    /**
     * Live list filled by VersionListCallback and read by syncVersions; fetchVersions clears it
     * before each request.
     */
    public List<LabelVersions> versions = new ArrayList<>();

    public MarkSyncManager(Context context) {
        markDao = BookDataManager.getInstance(context.getApplicationContext());
    }

    public static MarkSyncManager create(Context context) {
        return new MarkSyncManager(context);
    }

    /**
     * Joins ids with commas and no trailing separator, so ["7", "12", "30"] gives "7,12,30", and
     * an empty list returns before any building.
     */
    public final String joinIds(List<String> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0;i < ids.size(); ++i) {
            if (i != ids.size() - 1) {
                builder.append(ids.get(i));
                builder.append(",");
            } else {
                builder.append(ids.get(i));
            }
        }

        return builder.toString();
    }

    /**
     * Uploads every local mark whose operation is not DEFAULT, one request each, with
     * MarkChangeCallback handling each reply; getUnsyncedMarks returns null when the book has no
     * local marks.
     */
    public final void uploadMarks(String bookId) {
        ArrayList<PageMark> unsyncedMarks = getUnsyncedMarks(bookId);
        if (CollectionUtils.isEmpty(unsyncedMarks)) {
            return;
        }
        for (PageMark mark : unsyncedMarks) {
            uploadMark(bookId, mark);
        }
    }

    /**
     * Starts or continues the loop, with lastVersion being the previous page's cursor passed as
     * text.
     */
    public void fetchVersions(Context context, String lastVersion, String bookId, Handler handler) {
        versions.clear();
        ApiClient.getInstance().postRequest(ApiUrls.buildLabelsVersionUrl(CReader.get().getUserPuid(), lastVersion, "", 100, 1), new VersionListCallback(this, context, bookId, handler));
    }

    /**
     * Wraps fetchMarks so that an exception while building the request sets failed instead of
     * propagating.
     */
    public final void fetchMarksByIds(Context context, List<String> ids, String bookId, Handler handler) {
        try {
            fetchMarks(context, joinIds(ids), bookId, handler);
        } catch (Exception e) {
            failed = true;
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public final List<PageMark> loadMarks(String bookId) {
        return markDao.queryPageMarks(bookId);
    }

    public final void fetchMarks(Context context, String ids, String bookId, Handler handler) {
        ApiClient.getInstance().postRequestWithBody(ApiUrls.getLabelListUrl, ApiUrls.buildTaskUploadBody(CReader.get().getUserPuid(), ids, ""), new MarkPullCallback(this, bookId, context, handler));
    }

    public final void uploadMark(String bookId, PageMark mark) {
        if (mark == null) {
            return;
        }
        ApiClient.getInstance().postRequestWithBody(ApiUrls.uploadLabelUrl, ApiUrls.buildPageMarkBody(mark, CReader.get().getUserPuid()), new MarkChangeCallback(this, mark, bookId));
    }

    /**
     * Does nothing when handler is null, and the message's obj is a new empty PageMark.
     */
    public final void notifySyncDone(Handler handler) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            // arg1 3 tells the handler that syncing has finished
            message.arg1 = 3;
            message.obj = new PageMark();
            message.sendToTarget();
        }
    }

    /**
     * Example: versions A (uuid u1, version 3) and B (uuid u9) against local marks u1 at version 2
     * and u2. A matches u1 at m=0 and, being newer, queues A's id. B matches nothing, and at m=1,
     * the last index, B's id is queued. A deleted version with no local match is ignored.
     */
    public final void syncVersions(List<LabelVersions> versions, Context context, String bookId, Handler handler) {
        List<PageMark> localMarks = loadMarks(bookId);
        List<String> updatedIds = new ArrayList<>();
        List<String> removeModIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(versions) && !CollectionUtils.isEmpty(localMarks)) {
            for (int i = 0;i < versions.size(); ++i) {
                LabelVersions labelVersions = versions.get(i);
                for (int m = 0; m < localMarks.size(); ++m) {
                    PageMark mark = localMarks.get(m);
                    // Each version stops at the local mark with its uuid. A version that is not
                    // deleted and has no local mark is queued once every local mark was checked.
                    if (mark.getUuid().equalsIgnoreCase(labelVersions.getUuid())) {
                        if (labelVersions.getDeleted() == 1) {
                            // Deletion is keyed by uuid, while the fetches below use the server
                            // id.
                            removeModIds.add(labelVersions.getUuid());
                            break;
                        }
                        if (labelVersions.getVersion() > mark.getVersion()) {
                            updatedIds.add(String.valueOf(labelVersions.getId()));
                            break;
                        }
                        // A version that is the same or older leaves the local mark as it is.
                        break;
                    } else if (labelVersions.getDeleted() != 1 && m == localMarks.size() - 1) {
                        updatedIds.add(String.valueOf(labelVersions.getId()));
                    }
                }
            }
        } else if (!CollectionUtils.isEmpty(versions) && CollectionUtils.isEmpty(localMarks)) {
            for (int i = 0;i < versions.size(); ++i) {
                LabelVersions labelVersions = versions.get(i);
                if (labelVersions.getDeleted() != 1) {
                    updatedIds.add(String.valueOf(labelVersions.getId()));
                }
            }
        }

        // The order is deletions, then uploads, then the pull. fetchMarksByIds runs even with no
        // ids, because its callback is what finishes the sync or requests the next version page.
        removeMarkIds(bookId, removeModIds);
        uploadMarks(bookId);
        fetchMarksByIds(context, updatedIds, bookId, handler);
    }

    public final void saveLastValue(Context context, String bookId) {
        if (!failed && lastValue != -1) {
            ReadProgressHelper.saveProgress(context, bookId, lastValue);
        }
    }

    /**
     * Returns null when the book has no local marks; otherwise it returns the marks whose
     * operation is anything but DEFAULT, which may be an empty list.
     */
    public final ArrayList<PageMark> getUnsyncedMarks(String bookId) {
        List<PageMark> localMarks = markDao.queryPageMarks(bookId);
        if (CollectionUtils.isEmpty(localMarks)) {
            return null;
        }
        ArrayList<PageMark> unsyncedMarks = new ArrayList<>();
        for (PageMark pageMark : localMarks) {
            if (pageMark.getOperation() != PageMark.Operation.DEFAULT.ordinal()) {
                unsyncedMarks.add(pageMark);
            }
        }
        return unsyncedMarks;
    }

    public final void removeMarkIds(String bookId, List<String> markIds) {
        if (CollectionUtils.isEmpty(markIds)) {
            return;
        }
        for (String id : markIds) {
            markDao.deletePageMarks(bookId, id);
        }
    }

    /**
     * Writes each mark with replacePageMark despite the name, and MarkPullCallback uses it to
     * store pulled labels.
     */
    public final void deleteMarks(List<PageMark> marks) {
        if (CollectionUtils.isEmpty(marks)) {
            return;
        }
        for (PageMark mark: marks) {
            markDao.replacePageMark(mark);
        }
    }

    /**
     * Deletes by uuid within bookId, the same key that removeMarkIds uses.
     */
    public final void removeMarkFromBook(String bookId, PageMark mark) {
        markDao.deletePageMarks(bookId, mark.getUuid());
    }

    public final void deleteMark(PageMark mark) {
        markDao.deletePageMark(mark);
    }

    /**
     * Single-mark upload whose outcome reaches handler through MarkUploadCallback, outside the
     * sync loop.
     */
    public void pushMark(PageMark mark, Handler handler) {
        if (mark == null) {
            return;
        }
        ApiClient.getInstance().postRequestWithBody(ApiUrls.uploadLabelUrl, ApiUrls.buildPageMarkBody(mark, CReader.get().getUserPuid()), new MarkUploadCallback(this, handler, mark));
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessors used by the callback classes, where each setter returns the value it
     * stored.
     */
    public static BookDataManager getMarkDao(MarkSyncManager markSyncManager) {
        return markSyncManager.markDao;
    }

    public static boolean setFailed(MarkSyncManager markSyncManager, boolean failed) {
        return markSyncManager.failed = failed;
    }

    public static List getVersions(MarkSyncManager markSyncManager) {
        return markSyncManager.versions;
    }

    public static int setLastPage(MarkSyncManager markSyncManager, int lastPage) {
        return markSyncManager.lastPage = lastPage;
    }

    public static int getLastPage(MarkSyncManager markSyncManager) {
        return markSyncManager.lastPage;
    }

    public static long setLastValue(MarkSyncManager markSyncManager, long value) {
        return markSyncManager.lastValue = value;
    }

    public static long getLastValue(MarkSyncManager markSyncManager) {
        return markSyncManager.lastValue;
    }

    public static void saveLastValue(MarkSyncManager markSyncManager, Context context, String bookId) {
        markSyncManager.saveLastValue(context, bookId);
    }

    public static void syncVersions(MarkSyncManager markSyncManager, List versions, Context context, String bookId, Handler handler) {
        markSyncManager.syncVersions(versions, context, bookId, handler);
    }

    public static void notifySyncDone(MarkSyncManager markSyncManager, Handler handler) {
        markSyncManager.notifySyncDone(handler);
    }

    public static void removeMarkFromBook(MarkSyncManager markSyncManager, String bookId, PageMark mark) {
        markSyncManager.removeMarkFromBook(bookId, mark);
    }

    public static void deleteMark(MarkSyncManager markSyncManager, PageMark mark) {
        markSyncManager.deleteMark(mark);
    }

    public static void deleteMarks(MarkSyncManager markSyncManager, List marks) {
        markSyncManager.deleteMarks(marks);
    }
}
