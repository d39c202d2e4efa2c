package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Newspaper channels from {@link RssData}: the recommended ones, the areas, an area's papers, a
 * search by name and all papers; the articles of an RSS channel or a newspaper issue, page by page,
 * one article's details, its page and its pictures.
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
        server.route("/apis/newspaper/getAreas.jspx", request -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, String> area : RssData.areas.entrySet()) {
                int size = 0;
                for (RssData.Channel channel : RssData.channels) {
                    size += channel.areaId == area.getKey() ? 1 : 0;
                }
                list.put(new JSONObject().put("areaid", area.getKey()).put("areaname", area.getValue())
                        .put("paperSize", size));
            }
            return new JSONObject().put("result", 1).put("msg", new JSONObject().put("list", list)).toString();
        });
        server.route("/apis/newspaper/getNpsByAreaid.jspx", request -> {
            int areaId = Integer.parseInt(request.param("areaid"));
            List<RssData.Channel> papers = new ArrayList<RssData.Channel>();
            for (RssData.Channel channel : RssData.channels) {
                if (channel.areaId == areaId) {
                    papers.add(channel);
                }
            }
            return page(papers, request.param("page"));
        });
        server.route("/apis/newspaper/mnpSearch.jspx", request -> {
            String word = request.param("sw") == null ? "" : request.param("sw");
            List<RssData.Channel> papers = new ArrayList<RssData.Channel>();
            for (RssData.Channel channel : RssData.channels) {
                if (channel.name != null && channel.name.contains(word)) {
                    papers.add(channel);
                }
            }
            return page(papers, request.param("page"));
        });
        server.route("/api/ird/showAllNP.jspx",
                request -> page(new ArrayList<RssData.Channel>(RssData.channels), request.param("cpage")));
        server.route("/apis/rss/rssChannelItemList.jspx",
                request -> itemPage(request.param("uuid"), request.param("page"), null));
        server.route("/apis/newspaper/getNpDetailList.jspx", request -> {
            String dxid = request.param("dxid");
            return itemPage(dxid, request.param("page"), RssData.issueDates.getOrDefault(dxid, ""));
        });
        server.route("/apis/rss/rssChannelItemInfo.jspx", request -> {
            for (RssData.Item item : RssData.items) {
                if (item.id.equals(request.param("id"))) {
                    return new JSONObject().put("result", 1).put("msg", article(item).put("channel", item.channel))
                            .toString();
                }
            }
            return new JSONObject().put("result", 0).toString();
        });
        server.route("/apis/newspaper/getDetailContent.jspx", request -> {
            for (RssData.Item item : RssData.items) {
                if (item.id.equals(request.param("id")) && item.channel.equals(request.param("dxid"))) {
                    String cover = "";
                    for (RssData.Channel paper : RssData.channels) {
                        if (paper.dxid.equals(item.channel) && paper.coverUrl != null) {
                            cover = paper.coverUrl;
                        }
                    }
                    return new JSONObject().put("result", 1).put("msg", article(item).put("iphcover", cover)
                            .put("newsname", ContentRoutes.nameOf(item.channel))).toString();
                }
            }
            return new JSONObject().put("result", 0).toString();
        });
        server.rawRoute("/rss/images/", StoreRoutes.images("/rss/images/", RssData.images));
        server.route("/rss/article.jspx", request -> {
            for (RssData.Item item : RssData.items) {
                if (item.id.equals(request.param("id"))) {
                    return item.body;
                }
            }
            return "";
        });
    }

    static final int ITEM_PAGE_SIZE = 20;

    /** An article's title, description, date and the address of its page. */
    static JSONObject article(RssData.Item item) throws JSONException {
        return new JSONObject().put("title", item.title)
                .put("description", item.description == null ? "" : item.description)
                .put("infoUrl", "http://mc.m.mobilehub.example/rss/article.jspx?id=" + item.id)
                .put("pubDate", item.pubDate == null ? "" : item.pubDate);
    }

    /** One page of a channel's articles; a newspaper's also names the issue date. */
    static String itemPage(String channel, String pageParam, String issueDate) throws JSONException {
        List<RssData.Item> items = new ArrayList<RssData.Item>();
        for (RssData.Item item : RssData.items) {
            if (item.channel.equals(channel)) {
                items.add(item);
            }
        }
        int page = pageParam == null ? 1 : Integer.parseInt(pageParam);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * ITEM_PAGE_SIZE; i < Math.min(items.size(), page * ITEM_PAGE_SIZE); i++) {
            RssData.Item item = items.get(i);
            list.put(article(item).put("id", item.id).put("newsid", item.id).put("chnlUuid", channel));
        }
        JSONObject msg = new JSONObject().put("list", list).put("allCount", items.size()).put("page", page)
                .put("pageCount", (items.size() + ITEM_PAGE_SIZE - 1) / ITEM_PAGE_SIZE);
        if (issueDate != null) {
            msg.put("pubDate", issueDate);
        }
        return new JSONObject().put("result", 1).put("msg", msg).toString();
    }

    static final int PAGE_SIZE = 24;

    /** One page of papers as the newspaper list answers them. */
    static String page(List<RssData.Channel> papers, String pageParam) throws JSONException {
        int page = pageParam == null ? 1 : Integer.parseInt(pageParam);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(papers.size(), page * PAGE_SIZE); i++) {
            RssData.Channel channel = papers.get(i);
            list.put(new JSONObject().put("dxid", channel.dxid).put("npName", channel.name)
                    .put("cover", channel.coverUrl == null ? "" : channel.coverUrl));
        }
        return new JSONObject().put("result", 1).put("msg", new JSONObject().put("list", list)
                .put("allCount", papers.size()).put("page", page)
                .put("pageCount", (papers.size() + PAGE_SIZE - 1) / PAGE_SIZE)).toString();
    }
}
