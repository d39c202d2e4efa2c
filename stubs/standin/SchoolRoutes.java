package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school list: areas, and the regions with their schools as a tree ("list" and "school"
 * nodes), from {@link SchoolData}.
 */
public class SchoolRoutes {

    public static void register(StandInServer server) {
        server.route("/apis/unit/appSchools.jspx", request -> schools().toString());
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
