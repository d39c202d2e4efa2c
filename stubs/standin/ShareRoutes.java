package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * The share site, from {@link ShareData}: short links (getUrlHandle.jspx makes one, url.ht shows
 * what it points at), WeChat's send, Sina's, Tencent's and Renren's tokens (each for its app's own
 * key and secret), and the Sina, Tencent and Renren posts, each kept with what was sent.
 */
public class ShareRoutes {

    public static void register(StandInServer server) {
        server.route("/apis/other/getUrlHandle.jspx", ShareRoutes::makeLink);
        server.route("/url.ht", ShareRoutes::showLink);
        server.route("/wx/sendReq", request -> {
            ShareData.wxRequests.add(new LinkedHashMap<String, String>(request.params));
            return String.valueOf(ShareData.wxErrCode);
        });
        server.route("/sina/oauth2/access_token", ShareRoutes::sinaToken);
        for (String path : new String[] {"/2/statuses/update.json", "/2/statuses/upload.json", "/2/statuses/upload_url_text.json"}) {
            // Each Sina post is answered with only an id and the text. The id is the count of
            // posts kept so far across all platforms. Sina's real statuses endpoints answer with
            // the whole status, including its creation time, a string id and the posting user.
            server.route("/sina" + path, request -> new JSONObject().put("id", post("sina", request))
                    .put("text", request.param("status")).toString());
        }
        for (String path : new String[] {"/t/add", "/t/add_pic"}) {
            server.route("/tencent" + path, request -> new JSONObject().put("ret", 0)
                    .put("data", new JSONObject().put("id", post("tencent", request))).toString());
        }
        server.route("/tencent/cgi-bin/oauth2/access_token", request -> !client(request, ShareData.tencentAppKey,
                ShareData.tencentAppSecret) || !String.valueOf(request.param("code")).equals(ShareData.tencentCode)
                ? "errorCode=2&errorMsg=invalid_client"
                : "access_token=" + ShareData.tencentToken + "&expires_in=" + ShareData.tencentExpiresIn
                        + "&openid=" + ShareData.tencentName + "&name=" + ShareData.tencentName);
        server.route("/renren/oauth/token", request -> ShareData.renrenToken == null
                || !client(request, ShareData.renrenAppKey, ShareData.renrenAppSecret) ? null
                : new JSONObject().put("access_token", ShareData.renrenToken)
                        .put("expires_in", ShareData.renrenExpiresIn).put("uid", ShareData.renrenUid).toString());
        server.route("/renren/v2/feed/put", request -> new JSONObject()
                .put("response", new JSONObject().put("id", post("renren", request))).toString());
    }

    static int post(String platform, StandInServer.Request request) {
        synchronized (ShareData.posts) {
            ShareData.posts.add(new ShareData.Post(platform, request.path, new LinkedHashMap<String, String>(request.params)));
            return ShareData.posts.size();
        }
    }

    /** The request's parameters become a link; its id is its index. */
    static String makeLink(StandInServer.Request request) throws JSONException {
        int id;
        synchronized (ShareData.links) {
            ShareData.links.add(new LinkedHashMap<String, String>(request.params));
            id = ShareData.links.size() - 1;
        }
        return new JSONObject().put("result", "1").put("msg", new JSONObject().put("id", String.valueOf(id))).toString();
    }

    static String showLink(StandInServer.Request request) {
        int id = Integer.parseInt(request.param("id"));
        return id < ShareData.links.size() ? new JSONObject(ShareData.links.get(id)).toString() : null;
    }

    /** The request names the app by its own key and secret. */
    static boolean client(StandInServer.Request request, String key, String secret) {
        return request.param("client_id") != null && request.param("client_id").equals(key)
                && request.param("client_secret") != null && request.param("client_secret").equals(secret);
    }

    /** The code swaps for the token only for the Sina app's own key and secret. */
    static String sinaToken(StandInServer.Request request) throws JSONException {
        boolean valid = client(request, ShareData.sinaAppKey, ShareData.sinaAppSecret)
                && request.param("code") != null && request.param("code").equals(ShareData.sinaCode);
        if (!valid) {
            return new JSONObject().put("error", "invalid_client").toString();
        }
        return new JSONObject().put("access_token", ShareData.sinaToken).put("expires_in", String.valueOf(ShareData.sinaExpiresIn))
                .put("remind_in", String.valueOf(ShareData.sinaExpiresIn)).put("uid", ShareData.sinaUid).toString();
    }
}
