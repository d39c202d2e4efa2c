package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The OPAC links and the shared links' parameters from {@link WebAppData}.
 */
public class WebRoutes {

    public static void register(StandInServer server) {
        server.route("/api/opac/showOpacLink.jspx", request -> {
            JSONArray links = new JSONArray();
            for (WebAppData.OpacLink link : WebAppData.opacLinks) {
                links.put(new JSONObject().put("showName", link.name).put("opaclendurl", link.url));
            }
            return new JSONObject().put("result", links.length() > 0 ? 1 : 0).put("opacUrl", links).toString();
        });
        server.route("/apis/other/getUrlParas.jspx", request -> {
            String paras = WebAppData.sharedParams.get(String.valueOf(request.param("id")));
            if (paras == null) {
                return new JSONObject().put("result", 0).put("errorMsg", "no such link").toString();
            }
            return new JSONObject().put("result", "1").put("msg", new JSONObject().put("paras", paras)).toString();
        });
    }
}
