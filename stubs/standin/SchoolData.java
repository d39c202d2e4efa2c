package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The schools the stand-in knows: the areas (each with its servers' domains) and the tree of
 * regions holding the schools, with the version of the list.
 */
public class SchoolData {

    public static class Area {
        public int id;
        public int areaId;
        public String name;
        public String logo;
        public String type;
        public String domain;
        public String bookDomain;
        public String engDomain;
        public String jourDomain;
        public String npDomain;
        public String qwDomain;
        public String wapDomain;
    }

    public static class Region {
        public int id;
        public int provinceId;
        public String name;
        public String pinyin;
        public String simPin;
        public String type;
        public final List<Region> regions = new ArrayList<Region>();
        public final List<School> schools = new ArrayList<School>();
    }

    public static class School {
        public int id;
        public int schoolId;
        public int areaId;
        public int loginWay;
        public String name;
        public String pinyin;
        public String simPin;
        public String type;
        public String logo;
        public String casUrl;
        /** Username, password and login hints, joined by ";". */
        public String loginNote;
        public String opacUrl;
        /** Where the school is; both 0: unknown, never nearby. */
        public double latitude;
        public double longitude;
    }

    public static volatile String version = "";
    public static final List<Area> areas = new CopyOnWriteArrayList<Area>();
    public static final List<Region> regions = new CopyOnWriteArrayList<Region>();

    public static void clear() {
        version = "";
        areas.clear();
        regions.clear();
    }
}
