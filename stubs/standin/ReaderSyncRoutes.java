package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reader server's mark sync from {@link ReaderSyncData}, every answer {"result":1,"data":{…}}:
 * uploads (/apis/label/uploadLabel, /apis/bookmark/uploadBookmark) store a mark of the user and
 * answer its new version; the version lists (getLabelsVersion, getBookmarksVersion) and
 * getLabelNotes give the marks changed after modifyTime, a page of pageSize with the cursor
 * lastValue and lastPage 1 on the last page; getLabelList and getBookmarkList give the marks of
 * the comma-separated server ids.
 */
public class ReaderSyncRoutes {

    static final String[] LABEL_INTS = {"fileId", "fileId2", "contentId", "contentId2", "offset", "offset2", "type"};
    static final String[] BOOKMARK_INTS = {"fileId", "contentId", "offset"};

    public static void register(StandInServer server) {
        server.route("/apis/label/uploadLabel", r -> upload(r, ReaderSyncData.labels, LABEL_INTS));
        server.route("/apis/bookmark/uploadBookmark", r -> upload(r, ReaderSyncData.bookmarks, BOOKMARK_INTS));
        server.route("/apis/label/getLabelsVersion", r -> versions(r, ReaderSyncData.labels));
        server.route("/apis/bookmark/getBookmarksVersion", r -> versions(r, ReaderSyncData.bookmarks));
        server.route("/apis/label/getLabelList", r -> list(r, ReaderSyncData.labels, LABEL_INTS));
        server.route("/apis/bookmark/getBookmarkList", r -> list(r, ReaderSyncData.bookmarks, BOOKMARK_INTS));
        server.route("/apis/label/getLabelNotes", ReaderSyncRoutes::notes);
    }

    static String ok(JSONObject data) throws JSONException {
        return new JSONObject().put("result", 1).put("data", data).toString();
    }

    static String upload(StandInServer.Request request, List<ReaderSyncData.Mark> marks, String[] ints) throws JSONException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String name : ints) {
            fields.put(name, request.param(name));
        }
        fields.put("mark", request.param("mark"));
        fields.put("noteCid", request.param("noteCid"));
        ReaderSyncData.Mark mark = ReaderSyncData.save(marks, request.param("puid"), request.param("uuid"),
                request.param("bookId"), Integer.parseInt(request.param("deleted")), fields);
        return ok(new JSONObject().put("uuid", mark.uuid).put("version", mark.version)
                .put("modifyTime", mark.modifyTime).put("deleted", mark.deleted));
    }

    static long since(StandInServer.Request request) {
        String modifyTime = request.param("modifyTime");
        return modifyTime == null || modifyTime.isEmpty() ? Long.MIN_VALUE : Long.parseLong(modifyTime);
    }

    /** A page of pageSize from the changes, with the paging cursor. */
    static JSONObject page(List<ReaderSyncData.Mark> changed, StandInServer.Request request, PageItem item) throws JSONException {
        int pageSize = Integer.parseInt(request.param("pageSize"));
        JSONArray list = new JSONArray();
        JSONObject data = new JSONObject();
        for (int i = 0; i < Math.min(pageSize, changed.size()); i++) {
            list.put(item.json(changed.get(i)));
            data.put("lastValue", changed.get(i).modifyTime);
        }
        return data.put("list", list).put("lastPage", changed.size() <= pageSize ? 1 : 0);
    }

    interface PageItem {
        JSONObject json(ReaderSyncData.Mark mark) throws JSONException;
    }

    static String versions(StandInServer.Request request, List<ReaderSyncData.Mark> marks) throws JSONException {
        List<ReaderSyncData.Mark> changed = ReaderSyncData.changedSince(marks, request.param("puid"), since(request));
        return ok(page(changed, request, mark -> new JSONObject().put("id", mark.id).put("uuid", mark.uuid)
                .put("version", mark.version).put("modifyTime", mark.modifyTime).put("deleted", mark.deleted)));
    }

    static JSONObject markJson(ReaderSyncData.Mark mark, String[] ints) throws JSONException {
        JSONObject json = new JSONObject().put("id", mark.id).put("uuid", mark.uuid).put("puid", mark.puid)
                .put("bookId", mark.bookId).put("version", mark.version).put("createTime", mark.createTime)
                .put("modifyTime", mark.modifyTime).put("deleted", mark.deleted);
        for (String name : ints) {
            json.put(name, Integer.parseInt(mark.fields.get(name)));
        }
        if (mark.fields.get("mark") != null) {
            json.put("mark", mark.fields.get("mark"));
        }
        // a blank note id is kept as none
        String note = mark.fields.get("noteCid");
        if (note != null && !note.trim().isEmpty()) {
            json.put("noteCid", note);
        }
        return json;
    }

    static String list(StandInServer.Request request, List<ReaderSyncData.Mark> marks, String[] ints) throws JSONException {
        List<String> ids = Arrays.asList(request.param("ids").split(","));
        JSONArray list = new JSONArray();
        for (ReaderSyncData.Mark mark : marks) {
            if (ids.contains(String.valueOf(mark.id))) {
                list.put(markJson(mark, ints));
            }
        }
        return ok(new JSONObject().put("list", list));
    }

    /** The book's labels changed after modifyTime, of every user that marked it. */
    static String notes(StandInServer.Request request) throws JSONException {
        List<ReaderSyncData.Mark> changed = new ArrayList<ReaderSyncData.Mark>();
        for (ReaderSyncData.Mark mark : ReaderSyncData.labels) {
            if (mark.bookId.equals(request.param("bookId")) && mark.modifyTime > since(request)) {
                changed.add(mark);
            }
        }
        changed.sort((a, b) -> Long.compare(a.modifyTime, b.modifyTime));
        return ok(page(changed, request, mark -> markJson(mark, LABEL_INTS)));
    }
}
