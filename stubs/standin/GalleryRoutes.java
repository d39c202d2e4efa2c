package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The photo contest (/apis/activity/*.jspx) from {@link GalleryData}: newest, ranked, searched and
 * own posters by page, the upload check and the upload, delete, vote, description and awards.
 */
public class GalleryRoutes {

    public static void register(StandInServer server) {
        server.route("/apis/activity/newPosters.jspx", r -> page(r, newest(GalleryData.posters)));
        server.route("/apis/activity/superPosters.jspx", r -> page(r, ranked()));
        server.route("/apis/activity/myPosters.jspx", r -> page(r, mine()));
        server.route("/apis/activity/searchPosters.jspx", GalleryRoutes::search);
        server.route("/apis/activity/canUpload.jspx", GalleryRoutes::canUpload);
        server.route("/apis/activity/uploadPoster.jspx", GalleryRoutes::upload);
        server.route("/apis/activity/delMyPoster.jspx", GalleryRoutes::delete);
        server.route("/apis/activity/addGoodPoster.jspx", GalleryRoutes::vote);
        server.route("/apis/activity/describe.jspx", r -> ok(new JSONObject().put("des", GalleryData.des)
                .put("reward", GalleryData.reward).put("startTime", GalleryData.startTime)
                .put("endTime", GalleryData.endTime).put("image", GalleryData.image)));
        server.route("/apis/activity/rewards.jspx", GalleryRoutes::rewards);
    }

    static List<GalleryData.Poster> newest(List<GalleryData.Poster> posters) {
        List<GalleryData.Poster> list = new ArrayList<GalleryData.Poster>(posters);
        list.sort(Comparator.comparingLong((GalleryData.Poster p) -> p.insertTime).reversed());
        return list;
    }

    static List<GalleryData.Poster> ranked() {
        List<GalleryData.Poster> list = new ArrayList<GalleryData.Poster>(GalleryData.posters);
        list.sort(Comparator.comparingInt((GalleryData.Poster p) -> p.goodSize).reversed());
        return list;
    }

    static List<GalleryData.Poster> mine() {
        List<GalleryData.Poster> list = new ArrayList<GalleryData.Poster>();
        for (GalleryData.Poster p : GalleryData.posters) {
            if (GalleryData.me.equals(p.owner)) {
                list.add(p);
            }
        }
        return newest(list);
    }

    /** The rank of a poster by votes, 1-based. */
    static int rank(GalleryData.Poster poster) {
        return ranked().indexOf(poster) + 1;
    }

    static String search(StandInServer.Request r) throws JSONException {
        String word = r.param("sw") == null ? "" : r.param("sw");
        List<GalleryData.Poster> list = new ArrayList<GalleryData.Poster>();
        for (GalleryData.Poster p : newest(GalleryData.posters)) {
            if (has(p.content, word) || has(p.displayName, word) || has(p.schoolName, word) || has(p.number, word)) {
                list.add(p);
            }
        }
        return page(r, list);
    }

    static boolean has(String text, String word) {
        return text != null && text.contains(word);
    }

    static String page(StandInServer.Request r, List<GalleryData.Poster> all) throws JSONException {
        int page = Integer.parseInt(r.param("page"));
        int size = Integer.parseInt(r.param("pageSize"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.put(json(all.get(i)));
        }
        int pageCount = (all.size() + size - 1) / size;
        return ok(new JSONObject().put("list", list).put("allCount", all.size()).put("page", page)
                .put("pageCount", pageCount).put("pageSize", size));
    }

    static JSONObject json(GalleryData.Poster p) throws JSONException {
        return new JSONObject().put("id", p.id).put("content", p.content).put("displayName", p.displayName)
                .put("goodSize", p.goodSize).put("image", p.image).put("insertTime", p.insertTime)
                .put("number", p.number).put("phone", p.phone).put("schoolId", p.schoolId)
                .put("schoolName", p.schoolName).put("isCheck", p.isCheck).put("checkMsg", p.checkMsg)
                .put("orders", String.valueOf(rank(p)));
    }

    /** Refused once the user has the most posters allowed, or the file is too large. */
    static String canUpload(StandInServer.Request r) throws JSONException {
        String length = r.param("fileLength");
        if (length != null && Long.parseLong(length) > GalleryData.maxFileLength) {
            return ok(new JSONObject().put("can", 0).put("info", "图片不能超过" + GalleryData.maxFileLength / 1024 / 1024 + "M"));
        }
        if (mine().size() >= GalleryData.maxPostersPerUser) {
            return ok(new JSONObject().put("can", 0).put("info", "每人最多上传" + GalleryData.maxPostersPerUser + "张"));
        }
        return ok(new JSONObject().put("can", 1).put("info", ""));
    }

    /** Multipart form: content, displayName, phone, department, email and an optional file. */
    static String upload(StandInServer.Request r) throws JSONException {
        GalleryData.Poster p = new GalleryData.Poster();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        p.content = part(body, "content");
        p.displayName = part(body, "displayName");
        p.phone = part(body, "phone");
        p.department = part(body, "department");
        p.email = part(body, "email");
        p.schoolName = p.department;
        p.owner = GalleryData.me;
        p.insertTime = System.currentTimeMillis();
        int id = 1;
        for (GalleryData.Poster other : GalleryData.posters) {
            id = Math.max(id, other.id + 1);
        }
        p.id = id;
        p.number = String.format("%04d", id);
        p.image = body.contains("name=\"file\"") ? "http://mc.m.mobilehub.example/posters/" + id + "_{type}.jpg" : "";
        GalleryData.posters.add(p);
        return new JSONObject().put("result", 1).put("errorMsg", "")
                .put("msg", new JSONObject().put("image", p.image.replace("{type}", "big")).put("number", p.number)).toString();
    }

    static String part(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at) + 4;
        int end = body.indexOf("\r\n--", start);
        return new String(body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static String delete(StandInServer.Request r) throws JSONException {
        GalleryData.Poster p = GalleryData.poster(Integer.parseInt(r.param("id")));
        if (p == null || !GalleryData.me.equals(p.owner)) {
            return error("图片不存在");
        }
        GalleryData.posters.remove(p);
        return new JSONObject().put("result", 1).put("msg", "删除成功").toString();
    }

    /** One vote per user and poster. */
    static String vote(StandInServer.Request r) throws JSONException {
        GalleryData.Poster p = GalleryData.poster(Integer.parseInt(r.param("posterId")));
        if (p == null) {
            return error("图片不存在");
        }
        if (!GalleryData.votes.add(r.param("uid") + ":" + p.id)) {
            return error("您已经投过票了");
        }
        p.goodSize++;
        return new JSONObject().put("result", 1).put("msg", "投票成功").toString();
    }

    static String rewards(StandInServer.Request r) throws JSONException {
        JSONArray groups = new JSONArray();
        for (GalleryData.Reward reward : GalleryData.rewards) {
            JSONArray users = new JSONArray();
            for (int id : reward.posterIds) {
                GalleryData.Poster p = GalleryData.poster(id);
                users.put(new JSONObject().put("schoolName", p.schoolName).put("displayName", p.displayName).put("phone", p.phone));
            }
            groups.put(new JSONObject().put("name", reward.name).put("users", users));
        }
        return ok(new JSONObject().put("status", groups.length() > 0 ? 2 : 1).put("rewards", groups));
    }

    static String ok(JSONObject msg) throws JSONException {
        return new JSONObject().put("result", 1).put("msg", msg).toString();
    }

    static String error(String text) throws JSONException {
        return new JSONObject().put("result", 0).put("errorMsg", text).toString();
    }
}
