package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

/**
 * The feedback desk, from {@link FeedbackData}: getFeeds lists the session's messages after the
 * given id, upFeedback keeps a posted text (multipart "content" part) in the session's
 * conversation (a new ssid when the request has none), mark records the id read, feedback keeps a
 * suggestion, apkInfo gives the release kept for the package id. The session is the ssid sent,
 * else the logged-in account's ({@link AccountData}).
 */
public class FeedbackRoutes {

    public static void register(StandInServer server) {
        server.route("/apis/feedback/getFeeds.jspx", request -> {
            String last = request.param("id");
            int lastId = last == null || last.isEmpty() ? 0 : Integer.parseInt(last);
            String ssid = ssid(request, request.param("ssid"));
            JSONArray list = new JSONArray();
            synchronized (FeedbackData.class) {
                for (FeedbackData.Message m : FeedbackData.messages) {
                    if (m.id > lastId && m.ssid.equals(ssid)) {
                        list.put(new JSONObject().put("id", m.id).put("type", m.type)
                                .put("content", m.content).put("inserttime", m.time));
                    }
                }
            }
            return new JSONObject().put("result", 1).put("msg", list).toString();
        });
        server.route("/apis/feedback/upFeedback.jspx", request -> {
            String body = new String(request.body, StandardCharsets.UTF_8);
            String content = part(body, "content");
            if (content == null) {
                return new JSONObject().put("result", 0).toString();
            }
            String ssid = ssid(request, part(body, "ssid"));
            FeedbackData.Message m = FeedbackData.add(ssid != null ? ssid : "feedback-" + FeedbackData.messages.size(), 1, content);
            return new JSONObject().put("result", 1).put("msg", new JSONObject().put("id", m.id)
                    .put("inserttime", m.time).put("ssid", m.ssid)).toString();
        });
        server.route("/api/feed/feedback.jspx", request -> {
            if (request.param("body") == null || request.param("body").isEmpty()) {
                return new JSONObject().put("result", 0).toString();
            }
            synchronized (FeedbackData.class) {
                FeedbackData.suggestions.add(new LinkedHashMap<String, String>(request.params));
            }
            return new JSONObject().put("result", 1).toString();
        });
        server.route("/apis/feedback/mark.jspx", request -> {
            synchronized (FeedbackData.class) {
                FeedbackData.marked.add(Integer.valueOf(request.param("id")));
            }
            return new JSONObject().put("result", 1).toString();
        });
        server.route("/apis/other/apkInfo.jspx", request -> {
            String[] release;
            synchronized (FeedbackData.class) {
                release = FeedbackData.releases.get(request.param("apkid"));
            }
            if (release == null) {
                return new JSONObject().put("result", 0).put("errorMsg", "no release").toString();
            }
            return new JSONObject().put("result", 1).put("msg", new JSONObject().put("apkInfo", new JSONObject()
                    .put("version", release[0]).put("message", release[1]).put("downloadurl", release[2]))).toString();
        });
    }

    /** The conversation: the ssid given, else the session's account's; null for neither. */
    static String ssid(StandInServer.Request request, String ssid) {
        if (ssid != null && !ssid.isEmpty()) {
            return ssid;
        }
        LoginData.Account account = AccountData.of(request);
        return account == null ? null : FeedbackData.ssidOf(account);
    }

    /** The text of the multipart part with the given name, or null. */
    static String part(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at) + 4;
        int end = body.indexOf("\r\n--", start);
        return body.substring(start, end);
    }
}
