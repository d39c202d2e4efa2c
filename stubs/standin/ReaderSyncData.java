package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The reader server's marks: the labels (underlines and notes) and the bookmarks that users upload,
 * each with its server id, the version the server gave it, the stamp of its last change (the
 * paging cursor of the version lists) and its deleted flag. The fields of a mark are kept as
 * uploaded.
 */
public class ReaderSyncData {

    public static class Mark {
        public int id;
        public String uuid;
        public String puid;
        public String bookId;
        public int version;
        public long createTime;
        public long modifyTime;
        public int deleted;
        /** The other fields of the upload (fileId, contentId, offset, type, mark, noteCid…). */
        public Map<String, String> fields;
    }

    static final AtomicInteger ids = new AtomicInteger();
    static final AtomicLong clock = new AtomicLong(System.currentTimeMillis());

    public static final List<Mark> labels = new CopyOnWriteArrayList<Mark>();
    public static final List<Mark> bookmarks = new CopyOnWriteArrayList<Mark>();

    /** A new stamp, later than every one given before. */
    static long stamp() {
        return clock.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
    }

    /** The user's mark with this uuid, or null. */
    public static Mark find(List<Mark> marks, String puid, String uuid) {
        for (Mark mark : marks) {
            if (mark.puid.equals(puid) && mark.uuid.equals(uuid)) {
                return mark;
            }
        }
        return null;
    }

    /** Stores an upload: a new mark gets an id and version 1, a known one the next version. */
    public static synchronized Mark save(List<Mark> marks, String puid, String uuid, String bookId, int deleted, Map<String, String> fields) {
        Mark mark = find(marks, puid, uuid);
        long now = stamp();
        if (mark == null) {
            mark = new Mark();
            mark.id = ids.incrementAndGet();
            mark.uuid = uuid;
            mark.puid = puid;
            mark.createTime = now;
            marks.add(mark);
        }
        mark.bookId = bookId;
        mark.version++;
        mark.modifyTime = now;
        mark.deleted = deleted;
        mark.fields = fields;
        return mark;
    }

    /** The user's marks changed after the stamp, oldest change first. */
    public static List<Mark> changedSince(List<Mark> marks, String puid, long since) {
        List<Mark> found = new ArrayList<Mark>();
        for (Mark mark : marks) {
            if (mark.puid.equals(puid) && mark.modifyTime > since) {
                found.add(mark);
            }
        }
        found.sort((a, b) -> Long.compare(a.modifyTime, b.modifyTime));
        return found;
    }

    public static void clear() {
        labels.clear();
        bookmarks.clear();
    }
}
