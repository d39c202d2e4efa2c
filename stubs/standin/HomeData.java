package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home screen's carousel: each school's banners (web apps or stored collections).
 */
public class HomeData {

    public static class Banner {
        public String id;
        /** The school (unit) it is shown for. */
        public int unitId;
        public String title;
        public String appUrl;
        public int needLogin;
        public int norder;
        public boolean available = true;
        /** Colour of its picture (0xRRGGBB), served under /carousel/logo/{id}.png. */
        public int color = 0x3366cc;
    }

    public static final List<Banner> banners = new CopyOnWriteArrayList<Banner>();

    public static Banner banner(String id) {
        for (Banner banner : banners) {
            if (banner.id.equals(id)) {
                return banner;
            }
        }
        return null;
    }

    public static void clear() {
        banners.clear();
    }
}
