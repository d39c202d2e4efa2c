package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Newspaper channels from {@link RssData}: the recommended ones.
 */
public class RssRoutes {

    public static void register(StandInServer server) {
        server.route("/apis/newspaper/getNpsRecs.jspx", request -> {
            JSONArray list = new JSONArray();
            for (RssData.Channel channel : RssData.channels) {
                if (channel.recommended) {
                    list.put(new JSONObject()
                            .put("dxid", channel.dxid)
                            .put("npName", channel.name)
                            .put("coverUrl", channel.coverUrl));
                }
            }
            return new JSONObject().put("result", 1)
                    .put("msg", new JSONObject().put("list", list)).toString();
        });
    }
}
