package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The newspaper channels the stand-in knows, by area; the recommended ones make the recommendation
 * list. The articles of RSS channels and newspapers, with their pages and pictures.
 */
public class RssData {

    public static class Channel {
        public String dxid;
        public String name;
        public String coverUrl;
        public boolean recommended;
        /** The area the paper is published in. */
        public int areaId;
    }

    /** Newspaper areas: id to name, in the order given. */
    public static final Map<Integer, String> areas = new ConcurrentSkipListMap<Integer, String>();

    public static final List<Channel> channels = new CopyOnWriteArrayList<Channel>();

    /** One article of an RSS channel or a newspaper issue. */
    public static class Item {
        public String id;
        /** The channel's uuid or the newspaper's dxid. */
        public String channel;
        public String title;
        public String description;
        /** The article page's HTML. */
        public String body;
        public String pubDate;
    }

    /** Articles, newest first, in the order given. */
    public static final List<Item> items = new CopyOnWriteArrayList<Item>();

    /** A newspaper's current issue date, "day.month.year", by dxid. */
    public static final Map<String, String> issueDates = new ConcurrentSkipListMap<String, String>();

    /** The articles' pictures: file name to image bytes. */
    public static final Map<String, byte[]> images = new ConcurrentSkipListMap<String, byte[]>();

    public static void clear() {
        images.clear();
        channels.clear();
        areas.clear();
        items.clear();
        issueDates.clear();
    }
}
