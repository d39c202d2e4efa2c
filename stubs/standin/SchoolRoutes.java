package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The school list: areas, and the regions with their schools as a tree ("list" and "school"
 * nodes), from {@link SchoolData}; a province's schools, a search, and the schools near a place.
 */
public class SchoolRoutes {

    /** How far a school may be to count as nearby, in km. */
    static final double NEARBY_KM = 50;

    public static void register(StandInServer server) {
        server.route("/apis/unit/appSchools.jspx", request -> schools().toString());
        server.route("/apis/unit/schools4Mobile2.jspx", SchoolRoutes::schools4Mobile);
        server.route("/apis/unit/schools4Locate.jspx", SchoolRoutes::schoolsNear);
    }

    /**
     * provinces: the whole list as appSchools gives it, with no deletions (dnodeList); provinceId:
     * the schools of the regions with that province id; searchWord: the schools whose name, pinyin
     * or initials contain the word.
     */
    static String schools4Mobile(StandInServer.Request request) throws JSONException {
        if (request.param("provinces") != null) {
            JSONObject answer = schools();
            answer.getJSONObject("msg").put("dnodeList", new JSONArray());
            return answer.toString();
        }
        JSONArray units = new JSONArray();
        JSONObject msg = new JSONObject().put("unitsJson", units);
        String provinceId = request.param("provinceId");
        String word = request.param("searchWord");
        if (provinceId != null) {
            msg.put("provinceId", Integer.parseInt(provinceId));
            for (SchoolData.Region region : SchoolData.regions) {
                addProvinceSchools(region, Integer.parseInt(provinceId), units);
            }
        } else if (word != null) {
            for (SchoolData.Region region : SchoolData.regions) {
                addMatchingSchools(region, word.toLowerCase(), units);
            }
        } else {
            return new JSONObject().put("result", 0).put("msg", "参数错误").toString();
        }
        return new JSONObject().put("result", 1).put("msg", msg).toString();
    }

    static void addProvinceSchools(SchoolData.Region region, int provinceId, JSONArray into) throws JSONException {
        if (region.provinceId == provinceId) {
            for (SchoolData.School school : region.schools) {
                into.put(school(school));
            }
        }
        for (SchoolData.Region child : region.regions) {
            addProvinceSchools(child, provinceId, into);
        }
    }

    static void addMatchingSchools(SchoolData.Region region, String word, JSONArray into) throws JSONException {
        for (SchoolData.School school : region.schools) {
            if (contains(school.name, word) || contains(school.pinyin, word) || contains(school.simPin, word)) {
                into.put(school(school));
            }
        }
        for (SchoolData.Region child : region.regions) {
            addMatchingSchools(child, word, into);
        }
    }

    static boolean contains(String text, String word) {
        return text != null && text.toLowerCase().contains(word);
    }

    /**
     * location=longitude,latitude: the schools within {@link #NEARBY_KM}, nearest first; result 0
     * when there are none.
     */
    static String schoolsNear(StandInServer.Request request) throws JSONException {
        String[] location = request.param("location").split(",");
        double lon = Double.parseDouble(location[0]);
        double lat = Double.parseDouble(location[1]);
        List<SchoolData.School> near = new ArrayList<SchoolData.School>();
        for (SchoolData.Region region : SchoolData.regions) {
            addNear(region, lat, lon, near);
        }
        if (near.isEmpty()) {
            return new JSONObject().put("result", 0).put("msg", "附近没有院校").toString();
        }
        near.sort(Comparator.comparingDouble(school -> km(lat, lon, school.latitude, school.longitude)));
        JSONArray schools = new JSONArray();
        for (SchoolData.School school : near) {
            schools.put(school(school));
        }
        return new JSONObject().put("result", 1).put("msg", new JSONObject().put("schools", schools)).toString();
    }

    static void addNear(SchoolData.Region region, double lat, double lon, List<SchoolData.School> into) {
        for (SchoolData.School school : region.schools) {
            boolean located = school.latitude != 0 || school.longitude != 0;
            if (located && km(lat, lon, school.latitude, school.longitude) <= NEARBY_KM) {
                into.add(school);
            }
        }
        for (SchoolData.Region child : region.regions) {
            addNear(child, lat, lon, into);
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JSONObject schools() throws JSONException {
        JSONArray areas = new JSONArray();
        for (SchoolData.Area area : SchoolData.areas) {
            areas.put(new JSONObject()
                    .put("id", area.id)
                    .put("areaId", area.areaId)
                    .put("areaname", area.name)
                    .put("arealogo", area.logo)
                    .put("type", area.type)
                    .put("domain", area.domain)
                    .put("bookdomain", area.bookDomain)
                    .put("engdomain", area.engDomain)
                    .put("jourdomain", area.jourDomain)
                    .put("npdomain", area.npDomain)
                    .put("qwdomain", area.qwDomain)
                    .put("wapdomain", area.wapDomain));
        }
        JSONArray show = new JSONArray();
        for (SchoolData.Region region : SchoolData.regions) {
            show.put(region(region));
        }
        JSONObject msg = new JSONObject()
                .put("version", SchoolData.version)
                .put("areaList", areas)
                .put("showList", show);
        return new JSONObject().put("result", 1).put("msg", msg);
    }

    static JSONObject region(SchoolData.Region region) throws JSONException {
        JSONArray list = new JSONArray();
        for (SchoolData.Region child : region.regions) {
            list.put(region(child));
        }
        for (SchoolData.School school : region.schools) {
            list.put(school(school));
        }
        return new JSONObject()
                .put("dataType", "list")
                .put("id", region.id)
                .put("provinceId", region.provinceId)
                .put("showName", region.name)
                .put("pinyin", region.pinyin)
                .put("simPin", region.simPin)
                .put("type", region.type)
                .put("list", list);
    }

    static JSONObject school(SchoolData.School school) throws JSONException {
        JSONObject detail = new JSONObject()
                .put("schoolId", school.schoolId)
                .put("areaId", school.areaId)
                .put("loginWay", school.loginWay)
                .put("logoimg", school.logo)
                .put("casUrl", school.casUrl)
                .put("loginnote", school.loginNote)
                .put("phoneOpacUrl", school.opacUrl);
        return new JSONObject()
                .put("dataType", "school")
                .put("id", school.id)
                .put("showName", school.name)
                .put("pinyin", school.pinyin)
                .put("simPin", school.simPin)
                .put("type", school.type)
                .put("school", detail);
    }
}
