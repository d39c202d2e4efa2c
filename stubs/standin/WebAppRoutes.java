package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web apps from {@link WebAppData}: the accounts as group 0 ("loginList"), the apps as
 * group 1 ("list") or 2 ("applist") by their type.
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
                    .put(new JSONObject().put("apptype", 1).put("list", apps(1)))
                    .put(new JSONObject().put("apptype", 2).put("applist", apps(2)));
            return new JSONObject().put("result", 1).put("msg", msg).toString();
        });
    }

    static JSONArray apps(int type) throws JSONException {
        JSONArray list = new JSONArray();
        for (WebAppData.App app : WebAppData.apps) {
            if (app.appType == type) {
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
                        .put("bind", app.bind)
                        .put("focus", app.focus)
                        .put("isWebapp", app.isWebapp)
                        .put("useClientTool", app.useClientTool)
                        .put("otherConfig", new JSONObject().put("appmsg", app.message)));
            }
        }
        return list;
    }
}
