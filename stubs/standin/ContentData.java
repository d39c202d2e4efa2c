package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The content center the stand-in knows: categories holding channels, web apps and sub-categories,
 * and each user's subscriptions.
 */
public class ContentData {

    /**
     * One entry of a category page: a sub-category, a channel or a web app.
     */
    public static class Entry {
        /** The category it is listed in; null for the top page. */
        public String parent;
        public boolean cata;
        public boolean webApp;
        public String id;
        public String name;
        /** Module name of a category's contents (e.g. "rss", "app"). */
        public String resType;
        public String imgUrl;
        /** A web app's address. */
        public String url;
    }

    public static final List<Entry> entries = new CopyOnWriteArrayList<Entry>();

    /** While false, subscribe and unsubscribe requests fail with result 0. */
    public static volatile boolean accepting = true;

    /** Subscribed ids per user, each with its module name ("rss", "np", "app" for a bound web app…). */
    public static final Map<String, Map<String, String>> subscriptions = new ConcurrentHashMap<String, Map<String, String>>();

    /** Every subscribe/unsubscribe request that was accepted, as "add:id" or "cancel:id". */
    public static final List<String> accepted = new CopyOnWriteArrayList<String>();

    /** Every subscribe/unsubscribe request refused while not accepting, in the same form. */
    public static final List<String> refused = new CopyOnWriteArrayList<String>();

    public static Map<String, String> of(String user) {
        Map<String, String> map = subscriptions.get(user);
        if (map == null) {
            map = new ConcurrentSkipListMap<String, String>();
            subscriptions.put(user, map);
        }
        return map;
    }

    public static void clear() {
        entries.clear();
        subscriptions.clear();
        accepted.clear();
        refused.clear();
        accepting = true;
    }
}
