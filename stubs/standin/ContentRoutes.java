package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content center's pages and the subscription calls, from {@link ContentData}.
 */
public class ContentRoutes {

    static final int PAGE_SIZE = 20;

    public static void register(StandInServer server) {
        server.route("/api/app/resouceCatas.jspx", request -> {
            String parent = request.param("cataid");
            List<ContentData.Entry> list = new ArrayList<ContentData.Entry>();
            for (ContentData.Entry e : ContentData.entries) {
                if (parent == null ? e.parent == null : parent.equals(e.parent)) {
                    list.add(e);
                }
            }
            int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
            JSONArray array = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
                array.put(toJson(request, list.get(i)));
            }
            return new JSONObject().put("totalPage", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE)
                    .put("channelList", array).toString();
        });
        server.route("/api/ird/addScribe.jspx", request -> {
            String id = request.param("uuid") != null ? request.param("uuid") : request.param("dxid");
            return change(userOf(request), id, request.param("type"), true);
        });
        server.route("/api/ird/cancelScribe.jspx", request -> {
            String id = request.param("uuid") != null ? request.param("uuid") : request.param("dxid");
            return change(userOf(request), id, request.param("type"), false);
        });
        server.route("/api/app/bindApp.jspx",
                request -> change(request.param("username"), request.param("appId"), "app", true));
        server.route("/api/app/unBindApp.jspx",
                request -> change(request.param("username"), request.param("appId"), "app", false));
        server.route("/api/ird/showUserScribes.jspx", request -> {
            JSONArray list = new JSONArray();
            String user = userOf(request);
            if (user != null) {
                for (Map.Entry<String, String> sub : ContentData.of(user).entrySet()) {
                    Integer type = SCRIBE_TYPES.get(sub.getValue());
                    if (type == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject().put("scribeType", type).put("name", nameOf(sub.getKey()));
                    // Channels are keyed by cataid, papers, videos and audios by dxid.
                    list.put(type == 5 || type >= 16 ? item.put("cataid", sub.getKey()) : item.put("dxid", sub.getKey()));
                }
            }
            return new JSONObject().put("result", 1).put("scribeList", list).toString();
        });
    }

    /** The user name of the request's session, or null. */
    static String userOf(StandInServer.Request request) {
        LoginData.Account account = AccountData.of(request);
        return account == null ? null : account.userName;
    }

    /** The server's numbers of the subscribable modules. */
    static final Map<String, Integer> SCRIBE_TYPES = new HashMap<String, Integer>();

    static {
        SCRIBE_TYPES.put("np", 2);
        SCRIBE_TYPES.put("video", 3);
        SCRIBE_TYPES.put("audio", 4);
        SCRIBE_TYPES.put("rss", 5);
        SCRIBE_TYPES.put("srss", 16);
        SCRIBE_TYPES.put("urss", 17);
    }

    static String change(String user, String id, String module, boolean add) throws JSONException {
        if (!ContentData.accepting || user == null || id == null) {
            ContentData.refused.add((add ? "add:" : "cancel:") + id);
            return new JSONObject().put("result", 0).toString();
        }
        if (add && ContentData.of(user).containsKey(id)) {
            return new JSONObject().put("result", 3).toString();
        }
        if (add) {
            ContentData.of(user).put(id, module == null ? "" : module);
        } else {
            ContentData.of(user).remove(id);
        }
        ContentData.accepted.add((add ? "add:" : "cancel:") + id);
        return new JSONObject().put("result", 1).toString();
    }

    static String nameOf(String id) {
        for (ContentData.Entry e : ContentData.entries) {
            if (id.equals(e.id)) {
                return e.name;
            }
        }
        for (RssData.Channel channel : RssData.channels) {
            if (id.equals(channel.dxid)) {
                return channel.name;
            }
        }
        return id;
    }

    static JSONObject toJson(StandInServer.Request request, ContentData.Entry e) throws JSONException {
        if (e.cata) {
            return new JSONObject().put("isCata", 1).put("cataid", e.id).put("cataName", e.name)
                    .put("resType", e.resType)
                    .put("intro", "http://" + request.host + "/api/app/resouceCatas.jspx?cataid=" + e.id
                            + "&page=p_a_g_e");
        }
        if (e.webApp) {
            return new JSONObject().put("isCata", 0).put("appid", e.id).put("appname", e.name).put("appurl", e.url)
                    .put("androidphoneimage", e.imgUrl == null ? "" : e.imgUrl).put("isWebapp", 1);
        }
        return new JSONObject().put("isCata", 0).put("uuid", e.id).put("channel", e.name)
                .put("imgUrl", e.imgUrl == null ? "" : e.imgUrl).put("cataId", e.parent);
    }
}
