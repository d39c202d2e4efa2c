package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The newspaper channels the stand-in knows; the recommended ones make the recommendation list.
 */
public class RssData {

    public static class Channel {
        public String dxid;
        public String name;
        public String coverUrl;
        public boolean recommended;
    }

    public static final List<Channel> channels = new CopyOnWriteArrayList<Channel>();

    public static void clear() {
        channels.clear();
    }
}
