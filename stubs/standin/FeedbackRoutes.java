package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The feedback desk, from {@link FeedbackData}: getFeeds lists the messages after the given id,
 * upFeedback keeps a posted text (multipart "content" part), mark records the id read, apkInfo
 * gives the release kept for the package id.
 */
public class FeedbackRoutes {

    public static void register(StandInServer server) {
        server.route("/apis/feedback/getFeeds.jspx", request -> {
            String last = request.param("id");
            int lastId = last == null || last.isEmpty() ? 0 : Integer.parseInt(last);
            JSONArray list = new JSONArray();
            synchronized (FeedbackData.class) {
                for (FeedbackData.Message m : FeedbackData.messages) {
                    if (m.id > lastId) {
                        list.put(new JSONObject().put("id", m.id).put("type", m.type)
                                .put("content", m.content).put("inserttime", m.time));
                    }
                }
            }
            return new JSONObject().put("result", 1).put("msg", list).toString();
        });
        server.route("/apis/feedback/upFeedback.jspx", request -> {
            String content = part(new String(request.body, StandardCharsets.UTF_8), "content");
            if (content == null) {
                return new JSONObject().put("result", 0).toString();
            }
            FeedbackData.Message m = FeedbackData.add(1, content);
            return new JSONObject().put("result", 1).put("msg", new JSONObject().put("id", m.id)
                    .put("inserttime", m.time).put("ssid", FeedbackData.ssid)).toString();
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
