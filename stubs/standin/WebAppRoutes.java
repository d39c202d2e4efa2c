package standin;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web apps of the request's school (schoolId) from {@link WebAppData}, and the web apps its
 * user (username) bound in the content center ({@link ContentData}, bindApp/unBindApp), bound
 * ones with bind 1: the accounts as group 0 ("loginList"), the apps as group 1 ("list") or 2
 * ("applist") by their type (a content center app in group 1).
 */
public class WebAppRoutes {

    public static void register(StandInServer server) {
        server.route("/api/app/boundApps.jspx", request -> {
            JSONArray accounts = new JSONArray();
            for (WebAppData.AppAccount account : WebAppData.accounts) {
                JSONObject note = new JSONObject()
                        .put("info", account.info)
                        .put("userName", account.userName)
                        .put("passWord", account.password);
                accounts.put(new JSONObject()
                        .put("loginId", account.loginId)
                        .put("url", account.url)
                        .put("encodeSize", account.encodeSize)
                        .put("encodeType", account.encodeType)
                        .put("loginNote", note));
            }
            JSONArray msg = new JSONArray()
                    .put(new JSONObject().put("apptype", 0).put("loginList", accounts))
                    .put(new JSONObject().put("apptype", 1).put("list", apps(request, 1)))
                    .put(new JSONObject().put("apptype", 2).put("applist", apps(request, 2)));
            return new JSONObject().put("result", 1).put("msg", msg).toString();
        });
    }

    static JSONArray apps(StandInServer.Request request, int type) throws JSONException {
        int school = Integer.parseInt(request.param("schoolId"));
        Map<String, String> bound = ContentData.of(request.param("username"));
        JSONArray list = new JSONArray();
        Set<String> listed = new HashSet<String>();
        for (WebAppData.App app : WebAppData.apps) {
            if (app.schoolId == school) {
                listed.add(app.appId);
            }
            if (app.appType == type && app.schoolId == school) {
                list.put(new JSONObject()
                        .put("appid", app.appId)
                        .put("appname", app.name)
                        .put("appurl", app.url)
                        .put("available", app.available)
                        .put("androidphoneimage", app.image)
                        .put("androidphonelogo", app.logo)
                        .put("needLogin", app.needLogin)
                        .put("needRegist", app.needRegist)
                        .put("loginId", app.loginId)
                        .put("bind", "app".equals(bound.get(app.appId)) ? 1 : app.bind)
                        .put("focus", app.focus)
                        .put("isWebapp", app.isWebapp)
                        .put("useClientTool", app.useClientTool)
                        .put("otherConfig", new JSONObject().put("appmsg", app.message)));
            }
        }
        for (ContentData.Entry e : ContentData.entries) {
            if (type == 1 && e.webApp && "app".equals(bound.get(e.id)) && !listed.contains(e.id)) {
                list.put(new JSONObject().put("appid", e.id).put("appname", e.name).put("appurl", e.url)
                        .put("androidphoneimage", e.imgUrl == null ? "" : e.imgUrl).put("available", 1)
                        .put("bind", 1).put("isWebapp", 1));
            }
        }
        return list;
    }
}
