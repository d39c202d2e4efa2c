package app.util;

import app.ApiUrls;
import app.base.util.Logger;
import app.base.util.StringUtils;
import app.document.bridge.DocumentConverter;
import app.document.bridge.ModuleRegistry;
import app.document.bridge.PageState;
import app.document.bridge.RegionInfo;
import app.document.bridge.RegionInfo.RegionLevel;
import app.document.bridge.ResourceInfo;
import app.document.bridge.ResourceLink;
import app.document.bridge.SelectableItem;
import app.document.parse.HashUtils;
import app.login.SchoolSyncTask.SyncErrorHolder;
import app.model.AudioInfo;
import app.model.LoadResult;
import app.scholarship.parcel.CodeName;

import android.text.TextUtils;

import com.elnoren.document.Book;
import com.elnoren.document.Global;
import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.IResourceInfo;
import com.gartetor.document.LoginResultInfo;
import com.gartetor.document.ObriBexInfo;
import com.gartetor.document.NPAreaInfo;
import com.gartetor.document.NPChannelInfo;
import com.gartetor.document.NamedInfo;
import com.gartetor.document.OpenCourseRecommendInfo;
import com.gartetor.document.PersonalCenterInfo;
import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssCloudSubscriptionInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.document.WebAppInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.school.AccountInfo;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseParser {

    public static String parseKey(String url, String appKey) {
        String result = null;
        String response = NetworkUtils.fetchText(url);
        if (response == null) {
            return result;
        }

        try {
            JSONObject obj = new JSONObject(response);
            // Only result 1 yields a key. Any other code, a missing "msg" object or a parse
            // failure returns null.
            if (obj.optInt("result") == 1) {
                JSONObject msgObj = obj.optJSONObject("msg");
                if (msgObj != null) {
                    result = msgObj.optString("key");
                }
            } else {
                String error = obj.optString("errorMsg");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static AreaInfo parseArea(JSONObject areaObj) {
        if (areaObj == null) {
            return null;
        }

        AreaInfo infoArea = new AreaInfo();
        infoArea.f(areaObj.optString("arealogo"));
        infoArea.a(areaObj.optString("areaname"));
        infoArea.c(areaObj.optString("domain"));
        infoArea.b(areaObj.optString("bookdomain"));
        infoArea.d(areaObj.optString("engdomain"));
        infoArea.e(areaObj.optString("jourdomain"));
        infoArea.g(areaObj.optString("npdomain"));
        infoArea.h(areaObj.optString("qwdomain"));
        infoArea.j(areaObj.optString("wapdomain"));
        infoArea.a(areaObj.optInt("areaId"));
        infoArea.i(areaObj.optString("type"));
        infoArea.b(areaObj.optInt("id"));
        return infoArea;
    }

    public static CodeName parseEmailBindResult(String url) {
        CodeName code = new CodeName();
        try {
            String response = NetworkUtils.fetchSecure(url, true);
            JSONObject object = new JSONObject(response);
            code.setCode(object.optInt("result"));
            code.setName(object.optString("errorMsg"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether network or JSON, leaves the default code and sets this fixed
            // failure text.
            code.setName("网络异常，邮箱绑定失败");
        }
        return code;
    }

    public static CityInfo parseCity(JSONObject obj) {
        CityInfo info = null;
        String name = obj.optString("showName");
        if (!StringUtils.isEmpty(name)) {
            info = new CityInfo();
            // The same name always yields the same id, for example every "showName" of a given
            // string hashes identically. Entries with an empty name are skipped, so null is
            // returned for them.
            int id = name.hashCode();
            info.a(obj.optString("showName"));
            info.a(id);
        }
        return info;
    }

    public static LoginResultInfo parseLoginResult(String url) {
        LoginResultInfo result = new LoginResultInfo();

        String response = null;
        try {
            response = NetworkUtils.fetchSimple(url);
        } catch (ConnectTimeoutException e1) {
            e1.printStackTrace();
            // A connect timeout is reported as result 0 with the message "timeout". A null
            // response, on the next branch, gives "error", so callers can tell the two apart.
            result.a(0);
            result.c("timeout");
            return result;
        }
        if (response == null) {
            result.a(0);
            result.c("error");
            return result;
        }

        try {
            JSONObject object = new JSONObject(response);
            // The raw response is kept alongside the parsed fields.
            result.i(response);
            result.a(object.optInt("result"));

            if (object.optInt("result") == 0) {
                result.c(object.optString("errorMsg"));
            }

            // Result 2 carries a registration code instead of user data. Result 0 carries only
            // errorMsg.
            if (object.optInt("result") == 2) {
                result.g(object.optString("regCode"));
            }

            if (object.optInt("result") == 1) {
                JSONObject returnMsg = object.optJSONObject("msg");
                if (returnMsg != null) {
                    result.a(returnMsg.optLong("phone"));
                    result.b(returnMsg.optString("email"));
                    result.d(returnMsg.optString("headpic"));
                    result.e(returnMsg.optString("minheadpic"));
                    result.a(returnMsg.optString("department"));
                    result.f(returnMsg.optString("displayname"));
                    result.j(returnMsg.optString("uid"));
                    result.h(returnMsg.optString("schoolName"));

                    JSONObject unableEditInfoSrc = returnMsg.optJSONObject("unableEditInfo");
                    if (unableEditInfoSrc != null) {
                        // Each permission flag is true unless the server sent exactly 1 for that
                        // field. A missing field reads as 0 and therefore counts as true.
                        result.a(unableEditInfoSrc.optInt("department") != 1);
                        result.b(unableEditInfoSrc.optInt("email") != 1);
                        result.c(unableEditInfoSrc.optInt("displayname") != 1);
                        result.d(unableEditInfoSrc.optInt("phone") != 1);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure, a result still at -1 becomes 0. The "error" text is set only if
            // no message was stored and the result is neither 1 nor 2.
            if (result.i() == -1) {
                result.a(0);
            }
            if ((result.d() == null || result.d().equals(""))
                    && (result.i() != 1 && result.i() != 2)) {
                result.c("error");
            }
        }

        return result;
    }

    public static PageState parseNewsList(String url, List<RssChannelItemInfo> retList) {
        PageState page = new PageState();
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return page;
        }

        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optInt("result") == 0) {
                return page;
            } else {
                JSONObject msg = obj.optJSONObject("msg");
                page.setTotalCount(msg.optInt("allCount"));
                page.setPage(msg.optInt("page"));
                page.setPageCount(msg.optInt("pageCount"));
                page.setPubDate(msg.optString("pubDate"));
                JSONArray array = msg.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject rssObj = array.optJSONObject(i);
                    if (rssObj == null)
                        continue;
                    RssChannelItemInfo rci = new RssChannelItemInfo();
                    // This feed marks every item with 2, where parseRecentNews uses 5. Keep the
                    // constants distinct if both lists share an adapter.
                    rci.a(2);
                    rci.a(rssObj.optString("adrcover"));
                    rci.c(rssObj.optString("author"));
                    rci.e(rssObj.optString("newsid"));
                    rci.o(rssObj.optString("source"));
                    rci.p(rssObj.optString("sourceUrl"));
                    String str = rssObj.optString("description");
                    if (str != null) {
                        // The pattern can match zero characters, so it only removes leading
                        // whitespace after HTML is stripped. For example, "  Hello  " becomes
                        // "Hello  ". Nothing is removed from inside or at the end of the text.
                        rci.g(HtmlUtil.toPlainText(str).replaceFirst("[\\s]*", ""));
                    }
                    rci.h(rssObj.optString("id"));
                    // inserttime is read as an int and then widened to long.
                    rci.a((long) rssObj.optInt("inserttime"));
                    rci.i(rssObj.optString("iphcover"));
                    rci.k(rssObj.optString("infoUrl"));
                    rci.l(rssObj.optString("pubDate"));
                    rci.m(rssObj.optString("revision"));
                    str = rssObj.optString("title");
                    if (str != null) {
                        // The title is trimmed the same way as the description: only leading
                        // whitespace goes.
                        rci.q(HtmlUtil.toPlainText(str).replaceFirst("[\\s]*", ""));
                    }
                    retList.add(rci);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;

    }

    public static PageState parseChannelList(String url, List<NPChannelInfo> retList) {
        String response = NetworkUtils.fetchResponse(url);
        PageState page = new PageState();
        if (response == null) {
            return page;
        }
        try {
            JSONObject obj = new JSONObject(response);
            // Result 0 returns an empty page with the list untouched. Any other code is treated as
            // success.
            if (obj.optInt("result") == 0) {
                return page;
            } else {
                JSONObject msg = obj.optJSONObject("msg");
                JSONArray array = msg.optJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject npObj = array.optJSONObject(i);
                    if (npObj == null)
                        continue;
                    NPChannelInfo info = new NPChannelInfo();
                    info.a(npObj.optString("cover"));
                    info.b(npObj.optString("dxid"));
                    info.c(npObj.optString("inserttime"));
                    info.d(npObj.optString("npName"));
                    info.e(npObj.optString("pubDate"));
                    info.a(npObj.optInt("sorder"));
                    info.f(npObj.optString("url"));
                    retList.add(info);
                }
                page.setTotalCount(msg.optInt("allCount"));
                page.setPage(msg.optInt("page"));
                page.setPageCount(msg.optInt("pageCount"));
                // The page size is fixed at 24 rather than read from the response.
                page.setPageSize(24);
                return page;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }

    public static LoadResult parseNamedList(String url, List<NamedInfo> retList) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            // A missing response returns null. A response with result other than 1 returns an
            // empty LoadResult, so callers must handle both.
            return null;
        }
        LoadResult result = new LoadResult();

        try {
            JSONObject obj = new JSONObject(response);
            // Only 1 counts as success here. A missing "result" field reads as 0.
            if (obj.optInt("result", 0) == 1) {
                JSONObject msg = obj.getJSONObject("msg");
                fillPagedInfo(result, msg);
                JSONArray array = msg.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ncObj = array.optJSONObject(i);
                    if (ncObj == null)
                        continue;
                    NamedInfo info = new NamedInfo();
                    info.a(ncObj.optString("catename"));
                    info.a(ncObj.optInt("cataId"));
                    retList.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;

    }

    public static void parseAppUpdate(String url) {
        try {
            String response = NetworkUtils.fetchResponse(url);
            if (response == null) {
                return;
            }

            JSONObject updateObj = new JSONObject(response);
            if (updateObj.optInt("result") == 1) {
                JSONObject msg = updateObj.optJSONObject("msg");
                if (msg != null) {
                    JSONObject app = msg.optJSONObject("apkInfo");
                    if (app != null) {
                        Global.downloadUrl = app.optString("downloadurl");
                        Global.verName = app.optString("version");
                        Global.updateInfo = app.optString("message");
                        // Forced update applies only when the field is exactly the string "1"; a
                        // numeric 1 also reads back as "1" through optString.
                        Global.isForcedUpdate = "1".equals(app.optString("isForcedUpdate"));
                    }
                }
            } else {
                // A failed check stores the server error in updateInfo, where a success would hold
                // the release notes.
                Global.updateInfo = updateObj.optString("errorMsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String parseVersion(String url) {
        // "0" stays the result when the request or parse fails. A missing "msg" object makes
        // getJSONObject throw, so "0" is returned then too.
        String result = "0";
        try {
            String response = NetworkUtils.fetchResponse(url);
            JSONObject object = new JSONObject(response);
            int resultCode = object.optInt("result");
            JSONObject msg = object.getJSONObject("msg");
            result = msg.optString("version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean parseChannelInfos(String url, List<RssChannelInfo> retChannels) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return false;
        }

        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optInt("result") == 0) {
                return false;
            } else {
                JSONObject msg = obj.optJSONObject("msg");
                JSONArray array = msg.optJSONArray("list");
                // getJSONObject throws on a non-object entry, which ends the whole list and
                // returns false. Entries already added stay in retChannels.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject rssObj = array.getJSONObject(i);
                    RssChannelInfo ci = new RssChannelInfo();
                    ci.h(rssObj.optString("dxid"));
                    ci.e(rssObj.optString("coverUrl"));
                    ci.c(rssObj.optString("npName"));
                    retChannels.add(ci);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void parseCataList(String url, List<RssCataInfo> retCatas) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return;
        }

        JSONArray array;
        try {
            array = new JSONArray(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        addCatas(retCatas, array);
    }

    public static PageState parseRecentNews(String url, List<RssChannelItemInfo> retList) {
        PageState page = new PageState();
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return page;
        }
        try {
            JSONObject obj = new JSONObject(response);

            if (obj.optInt("result") == 0) {
                return page;
            } else {
                JSONObject msg = obj.optJSONObject("msg");
                page.setTotalCount(msg.optInt("allCount"));
                page.setPage(msg.optInt("page"));
                page.setPageCount(msg.optInt("pageCount"));
                JSONArray array = msg.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject rssObj = array.optJSONObject(i);
                    if (rssObj == null)
                        continue;
                    RssChannelItemInfo rci = new RssChannelItemInfo();
                    rci.a(5);
                    rci.a(rssObj.optString("adrCover"));
                    rci.c(rssObj.optString("author"));
                    String str = rssObj.optString("description");
                    if (str != null) {
                        rci.g(HtmlUtil.toPlainText(str).replaceFirst("[\\s]*", ""));
                    }
                    rci.h(rssObj.optString("id"));
                    rci.a((long) rssObj.optInt("inserttime"));
                    rci.i(rssObj.optString("iphcover"));
                    rci.k(rssObj.optString("infoUrl"));
                    rci.l(rssObj.optString("pubDate"));
                    rci.e(rssObj.optString("chnlUuid"));
                    str = rssObj.optString("title");
                    if (str != null) {
                        rci.q(HtmlUtil.toPlainText(str).replaceFirst("[\\s]*", ""));
                    }
                    retList.add(rci);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;

    }

    public static int parseSubscriptions(String url, List<RssCloudSubscriptionInfo> retCloudSubs) {
        // 2 is returned when nothing was fetched, unlike a parsed response, which returns the
        // server's result code.
        int status = 2;
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return status;
        }
        try {
            JSONObject obj = new JSONObject(response);
            status = obj.optInt("result");
            // getJSONArray throws when "scribeList" is missing, so the null check below never sees
            // null. The result code read above is still returned.
            JSONArray array = obj.getJSONArray("scribeList");
            if (array != null) {
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject babyObj = array.optJSONObject(i);
                    if (babyObj == null)
                        continue;
                    RssCloudSubscriptionInfo baby = new RssCloudSubscriptionInfo();
                    baby.a(babyObj.optString("cataid"));
                    baby.b(babyObj.optString("cover"));
                    baby.d(babyObj.optString("id"));
                    baby.a(babyObj.optLong("inserttime"));
                    baby.f(babyObj.optString("name"));
                    baby.g(babyObj.optString("pubdate"));
                    baby.b(babyObj.optInt("scribeType"));
                    baby.c(babyObj.optInt("unread"));
                    baby.h(babyObj.optString("userid"));
                    baby.i(babyObj.optString("uuid"));
                    baby.c(babyObj.optString("dxid"));
                    baby.a(babyObj.optInt("itemCount"));
                    baby.e(babyObj.optString("linkurl"));
                    retCloudSubs.add(baby);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return status;
    }

    public static int parseResultCode(String url) {
        int resultCode = 0;
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return resultCode;
        }
        try {
            JSONObject object = new JSONObject(response);
            resultCode = object.optInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    public static PageState parseVideoList(String url, List<ResourceInfo> videos) {
        PageState page = new PageState();
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return page;
        }

        try {
            JSONObject msg = new JSONObject(response);
            JSONObject pageInfo = msg.getJSONObject("pageInfo");
            page.setTotalCount(pageInfo.optInt("count"));
            page.setPage(pageInfo.optInt("cpage"));
            page.setPageCount(pageInfo.optInt("pages"));
            JSONArray array = msg.getJSONArray("videoList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject audioObj = array.optJSONObject(i);
                if (audioObj == null
                    )
                    continue;
                ResourceInfo v = new ResourceInfo();
                v.setAuthor(audioObj.optString("author"));
                v.setCover(audioObj.optString("cover"));
                v.setDxid(audioObj.optString("dxid"));
                v.setInsertTime(audioObj.optString("inserttime"));
                v.setKeyword(audioObj.optString("keyword"));
                v.setSeriesId(audioObj.optString("seriesId"));
                v.setVideoName(audioObj.optString("videoName"));
                v.setDescribe(audioObj.optString("describe"));
                videos.add(v);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }

    public static int parseSchoolList(String response, List<NamedInfo> schools) {
        int result = 0;
        try {
            JSONObject object = new JSONObject(response);
            result = object.optInt("result");
            if (result == 1) {
                JSONObject msg = object.optJSONObject("msg");
                // A result of 1 without "msg" returns 0, not 1.
                if (msg == null)
                    return 0;
                if (msg != null) {
                    JSONArray schoolArray = msg.optJSONArray("schools");
                    JSONObject proObj = msg.optJSONObject("pro");
                    if (proObj != null) {
                        // A "pro" object is added as a single city entry ahead of the schools. If
                        // its showName is empty, parseCity returns null and null is added to the
                        // list.
                        schools.add(parseCity(msg.optJSONObject("pro")));
                    }
                    if (schoolArray != null && schoolArray.length() > 0) {
                        schools.addAll(parseSchoolArray(schoolArray));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Book parseBook(String response) {
        Book book = null;
        try {
            JSONObject object = new JSONObject(response);
            // The Book is created right after the JSON parses. Missing fields leave empty strings,
            // and only a body that is not JSON returns null.
            book = new Book();

            String type = object.optString("type");
            String uniqueID = object.optString("uniqueID");
            String protocol = object.optString("remoteUrl");
            String bookName = object.optString("bookName");
            String msg = object.optString("message");
            String coverUrl = object.optString("coverUrl");
            
            if (type != null) {
                // a "/path" type marks a remote book that is opened through the book:// protocol
                if (type.contains("/path")) {
                    type = type.replace("/path", "");
                    if(protocol.startsWith("http://"))
                        protocol = protocol.replaceFirst("http://", "book://");
                }
                book.bookType = Book.getBookType("." + type);
            }
            book.cover = coverUrl;
            book.title = bookName;
            book.bookProtocol = protocol;
            book.ssid = TextUtils.isEmpty(uniqueID) ? HashUtils.md5Short(protocol) : uniqueID;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return book;
    }

    public static LoadResult parseUploadResults(String url, List<UploadFileInfo> retFiles) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return null;
        }

        LoadResult loadResult = null;
        JSONObject object = null;
        try {
            object = new JSONObject(response);
            int resultCode = object.optInt("result");
            loadResult = new LoadResult();
            if (resultCode == 0) {
                // Result 0 yields a LoadResult with pageCount 0. A parse failure before the
                // LoadResult is created returns null.
                loadResult.setPageCount(0);
            } else {
                JSONObject msg = object.optJSONObject("msg");
                JSONArray array = msg.optJSONArray("results");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject file = array.getJSONObject(i);
                    UploadFileInfo ufi = new UploadFileInfo();
                    ufi.f(file.optString("showname"));
                    ufi.b(file.optString("author"));
                    ufi.a(file.optLong("inserttime"));
                    retFiles.add(ufi);
                }

                loadResult.setTotalCount(msg.optInt("totalCount"));
                loadResult.setPageCount(msg.optInt("pageCount"));
                loadResult.setPage(msg.optInt("cpage"));
                loadResult.setPageSize(msg.optInt("pageSize"));
                return loadResult;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loadResult;

    }

    public static LoginResultInfo parseLoginStatus(String url) {
        LoginResultInfo info = new LoginResultInfo();
        try {
            String response = NetworkUtils.fetchSecure(url, true);
            JSONObject object = new JSONObject(response);
            info.a(object.optInt("result"));
            // The server error text is stored only for result 0. A fetch or parse failure sets
            // "error" instead.
            if (info.i() == 0) {
                info.c(object.optString("errorMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            info.c("error");
        }

        return info;
    }

    public static int parsePersonalCenter(String url, List<PersonalCenterInfo> retPeers) {
        int status = 0;
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return status;
        }

        try {
            JSONObject pcObj = new JSONObject(response);
            JSONArray array = pcObj.getJSONArray("opacUrl");
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                if (itemObj == null)
                    continue;
                PersonalCenterInfo pi = new PersonalCenterInfo();
                pi.a(itemObj.optString("opaclendurl"));
                pi.b(itemObj.optString("showName"));
                retPeers.add(pi);
            }
            status = pcObj.optInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    public static void addSchool(List<SchoolInfo> schools, JSONObject aSchool, int id)
            throws JSONException {
        if (aSchool == null) {
            return;
        }
        
        SchoolInfo school = new SchoolInfo();
        school.a(aSchool.optString("showName"));
        school.c(id);
        school.i(aSchool.optString("pinyin"));
        school.f(aSchool.optInt("id"));
        school.j(aSchool.optString("simPin"));
        school.k(aSchool.optString("type"));
        // getJSONObject throws when "school" is absent. The exception goes to the caller, and the
        // school is not added.
        JSONObject sObj = aSchool.getJSONObject("school");
        school.a(sObj.optInt("schoolId"));
        school.f(sObj.optString("logoimg"));
        school.b(sObj.optInt("areaId"));
        school.d(sObj.optInt("loginWay"));
        school.b(sObj.optString("casUrl"));

        String loginNote = sObj.optString("loginnote");
        if (loginNote != null) {
            // Only the first three ";"-separated parts of the login note are used, and any further
            // parts are ignored. For example, "a;b;c;d" sets three fields and drops "d".
            String strs[] = StringUtils.split(loginNote, ";");
            if (strs.length > 0) {
                school.l(strs[0]);
            }
            if (strs.length > 1) {
                school.h(strs[1]);
            }
            if (strs.length > 2) {
                school.e(strs[2]);
            }
        }
        try {
            school.g(sObj.optString("phoneOpacUrl"));
            if (school.l() != null) {
                // The first login-note part is encoded by encodeParam and then URL-encoded as
                // UTF-8. When either step yields nothing, the field is set to "" rather than left
                // unset.
                String param = NetworkUtils.encodeParam(school.l());
                if (param != null) {
                    param = URLEncoder.encode(param, "utf-8");
                    school.c(param);
                } else {
                    school.c("");
                }
            } else {
                school.c("");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        schools.add(school);
    }

    public static IResourceInfo parseCata(JSONObject obj) {
        RssCataInfo info = new RssCataInfo();
        info.a(obj.optString("cataid"));
        info.b(obj.optString("cataName"));
        info.a(obj.optInt("inserttime"));
        info.c(obj.optInt("sorder"));
        info.d(obj.optString("intro"));
        info.c(obj.optString("childUrl"));
        // Categories from this path take their module from "resType". addCatas reads
        // "resourceType" instead.
        info.b(ModuleRegistry.indexOfModule(obj.optString("resType")));
        return info;
    }

    public static LoadResult parseCourseRecommend(String url, List<OpenCourseRecommendInfo> datas) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return null;
        }

        LoadResult result = new LoadResult();
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("result", 0) == 1) {
                JSONObject msg = object.getJSONObject("msg");
                fillPagedInfo(result, msg);
                JSONArray array = msg.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject videoObj = array.optJSONObject(i);
                    if (videoObj == null
                        )
                        continue;
                    OpenCourseRecommendInfo info = new OpenCourseRecommendInfo();
                    info.a(videoObj.optString("college"));
                    info.c(videoObj.optString("keyword"));
                    info.d(videoObj.optString("lecturer"));
                    info.e(videoObj.optString("lecturercover"));
                    info.a(videoObj.optInt("period"));
                    info.f(videoObj.optString("position"));
                    info.g(videoObj.optString("searchtag"));
                    info.h(videoObj.optString("sort"));
                    info.i(videoObj.optString("source"));
                    info.j(videoObj.optString("summary"));
                    info.k(videoObj.optString("videobigcover"));
                    info.l(videoObj.optString("videocover"));
                    info.b(videoObj.optInt("videoid"));
                    info.m(videoObj.optString("videoname"));
                    info.b(videoObj.optString("instructors"));
                    
                    datas.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void addCatas(List<RssCataInfo> retCatas, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = null;
            try {
                // An entry that is not an object is skipped and the rest are still read.
                obj = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            RssCataInfo cata = new RssCataInfo();
            cata.a(obj.optString("cataid"));
            cata.b(obj.optString("cataName"));
            cata.a(obj.optInt("inserttime"));
            cata.c(obj.optInt("sorder"));
            cata.d(obj.optString("intro"));
            cata.c(obj.optString("childUrl"));
            // The module slot comes from "resourceType" here. parseCata uses "resType" for the
            // same purpose.
            int slot = ModuleRegistry.indexOfModule(obj.optString("resourceType"));
            cata.b(slot);
            retCatas.add(cata);
        }
    }

    public static List<RssCollectionsInfo> parseCollections(String response) {
        List<RssCollectionsInfo> collections = new ArrayList<RssCollectionsInfo>();
        try {
            JSONArray src = new JSONArray(response);
            for (int i = 0; i < src.length(); i++) {
                JSONObject appObj = src.optJSONObject(i);
                if (appObj == null
                        )
                    continue;
                WebAppInfo wai = parseWebApp(appObj);
                RssCollectionsInfo collection = DocumentConverter.toCollectionsInfo(wai);
                // The server "order" value overrides whatever the conversion from WebAppInfo set.
                collection.g(appObj.optInt("order"));
                collections.add(collection);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return collections;
    }

    public static LoadResult parseMicroVideos(String url, List<ObriBexInfo> retVideos) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return null;
        }

        LoadResult result = new LoadResult();
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("result", 0) == 1) {
                JSONObject msg = object.getJSONObject("msg");
                fillPagedInfo(result, msg);
                JSONArray array = msg.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject videoObj = array.optJSONObject(i);
                    if (videoObj == null)
                        continue;
                    ObriBexInfo info = new ObriBexInfo();
                    info.a(videoObj.optString("author"));
                    info.b(videoObj.optString("auIntroductor"));
                    info.e(videoObj.optString("keyword"));
                    info.c(videoObj.optString("cover"));
                    info.a(videoObj.optInt("downloadTimes"));
                    info.a(videoObj.optLong("inserttime"));
                    info.d(videoObj.optString("iphoneAddr"));
                    info.f(videoObj.optString("longer"));
                    info.g(videoObj.optString("path"));
                    info.b(videoObj.optInt("playtimes"));
                    info.h(videoObj.optString("source"));
                    info.i(videoObj.optString("summary"));
                    info.j(videoObj.optString("unit"));
                    info.k(videoObj.optString("videoName"));
                    info.l(videoObj.optString("videodxid"));
                    retVideos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<RssCollectionsInfo> parseChannelCollections(String url) {
        List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return list;
        }
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optInt("result") == 0) {
                return list;
            } else {
                JSONObject msg = obj.optJSONObject("msg");
                JSONArray array = msg.optJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    // A null entry makes optString throw NullPointerException, which JSONException
                    // does not catch.
                    JSONObject scribe = array.optJSONObject(i);
                    RssCollectionsInfo sub = new RssCollectionsInfo();
                    sub.h(scribe.optString("dxid"));
                    sub.i(scribe.optString("npName"));
                    sub.c(scribe.optString("cover"));
                    // Channel collections are tagged 2, while audio collections are tagged 4,
                    // which distinguishes them later.
                    sub.i(2);
                    list.add(sub);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String parseBookDetailUrls(String url, List<BookDetailUrlInfo> infos) {
        BookDetailUrlInfo info = new BookDetailUrlInfo();
        String msg = null;
        JSONObject object;
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return null;
        }

        try {
            // The HTML comment some servers prepend is removed so the remaining text parses as a
            // JSON object. Without this, the JSONObject constructor throws and every URL stays
            // empty.
            if (response.contains("<!-- 为IPhone提供的辨别图书详细信息页的一些功能，存在则显示相应的链接 -->")) {
                response = response.replace("<!-- 为IPhone提供的辨别图书详细信息页的一些功能，存在则显示相应的链接 -->",
                        "");
                object = new JSONObject(response);
            } else {
                object = new JSONObject(response);
            }
            info.f(object.optString("gcurl"));
            info.h(object.optString("readurl"));
            info.b(object.optString("downurl"));
            info.c(object.optString("epuburl"));
            info.e(object.optString("firsturl"));
            info.g(object.optString("othergcurl"));
            info.j(object.optString("wenzhaiurl"));
            info.a(object.optString("commenturl"));
            info.i(object.optString("recommendbuy"));
            // Only flag 0 yields an error text. Any other flag, or a parse failure, returns null.
            if (object.optInt("flag") == 0) {
                msg = object.optString("error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The info object is added even when parsing failed, so infos always grows by exactly one.
        infos.add(info);
        return msg;
    }

    public static List<RssCollectionsInfo> parseAudioCollections(String url) {
        List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return list;
        }
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optInt("result") == 0) {
                return list;
            } else {
                // Here the list sits directly under "msg", not under msg.list as in the channel
                // variant.
                JSONArray array = obj.optJSONArray("msg");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject scribe = array.optJSONObject(i);
                    RssCollectionsInfo sub = new RssCollectionsInfo();
                    sub.h(scribe.optString("dxid"));
                    sub.i(scribe.optString("audioName"));
                    sub.b(scribe.optInt("itemCount"));
                    sub.c(scribe.optString("cover"));
                    sub.g(scribe.optString("author"));
                    sub.a(scribe.optString("describe"));
                    sub.i(4);
                    list.add(sub);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static WebViewerParams parseWebParams(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        // Unlike parseWebViewerParams, a parse failure still returns a params object holding only
        // the fields read before the error.
        WebViewerParams params = new WebViewerParams();
        try {
            JSONObject object = new JSONObject(response);
            params.g(object.optString("url"));
            params.e(object.optString("imgUrl"));
            params.c(object.optInt("type"));
            params.a(object.optString("content"));
            params.f(object.optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static ResourceLink parseCoverInfo(String url) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return null;
        }
        ResourceLink link = null;
        try {
            JSONObject object = new JSONObject(response);
            link = new ResourceLink();
            link.setAdrCover(object.optString("adrcover"));
            link.setChannelUuid(object.optString("chnlUuid"));
            link.setIphCover(object.optString("iphcover"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return link;
    }

    public static WebViewerParams parseWebViewerParams(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        WebViewerParams params = null;
        try {
            JSONObject object = new JSONObject(response);
            params = new WebViewerParams();
            params.a(object.optInt("checkLogin"));
            params.c(object.optInt("loadType"));
            params.f(object.optString("title"));
            params.g(object.optString("webUrl"));
        } catch (JSONException e) {
        }
        return params;
    }

    public static SelectableItem parseSimpleResult(String url) {
        String response = NetworkUtils.fetchSecure(url, true);
        if (response == null) {
            return null;
        }
        SelectableItem result = null;
        try {
            result = new SelectableItem();
            JSONObject object = new JSONObject(response);
            result.setResult(object.optInt("result"));
            // On success the message comes from "msg". On failure it comes from "errorMsg".
            if (result.getResult() == 1) {
                result.setMessage(object.optString("msg"));
            } else {
                result.setMessage(object.optString("errorMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static LoadResult parseBestLibs(String url, List<Map<String, BestLibsInfo>> datas) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return null;
        }

        LoadResult result = null;
        try {
            JSONObject object = new JSONObject(response);
            int resultCode = object.optInt("result");
            result = new LoadResult();
            if (resultCode == 0) {
                result.setPageCount(0);
            } else {
                JSONObject msg = object.getJSONObject("msg");
                JSONArray array = msg.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject libObj = array.optJSONObject(i);
                    if (libObj == null)
                        continue;
                    BestLibsInfo info = new BestLibsInfo();
                    Map<String, BestLibsInfo> infoMap = new HashMap<String, BestLibsInfo>();
                    info.b(libObj.optInt("id"));
                    info.b(libObj.optString("content"));
                    info.h(libObj.optString("displayName"));
                    info.a(libObj.optInt("goodSize"));
                    info.c(libObj.optString("image"));
                    info.a(libObj.optLong("insertTime"));
                    info.d(libObj.optString("number"));
                    info.f(libObj.optString("phone"));
                    info.d(libObj.optInt("schoolId"));
                    info.g(libObj.optString("schoolName"));
                    info.c(libObj.optInt("isCheck"));
                    info.a(libObj.optString("checkMsg"));
                    info.e(libObj.optString("orders"));
                    // Each item is wrapped in its own one-entry map under "bestLibsInfo". Readers
                    // must use that exact key.
                    infoMap.put("bestLibsInfo", info);
                    datas.add(infoMap);
                }
                // Paging fields are set only after every item was added. A failure inside the loop
                // sets result to null, so no paging info is returned.
                result.setTotalCount(msg.optInt("allCount"));
                result.setPage(msg.optInt("page"));
                result.setPageCount(msg.optInt("pageCount"));
                result.setPageSize(msg.optInt("pageSize"));
            }
        } catch (JSONException e) {
            // A parse failure returns null, unlike result 0, which returns a LoadResult with
            // pageCount 0. Items already added to datas stay there.
            e.printStackTrace();
            // a list that failed to parse yields no page info at all
            result = null;
        }

        return result;
    }

    public static int parseNPAreas(String url, List<NPAreaInfo> resList) {
        int size = 0;
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return size;
        }
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optInt("result") == 0) {
                return 0;
            } else {
                JSONObject msg = obj.optJSONObject("msg");
                JSONArray array = msg.optJSONArray("list");
                size = 0;
                for (int i = 0; i < array.length(); i++) {
                    // The count is taken before the null check, so the return value counts every
                    // array slot, including non-object entries that add nothing to resList. It can
                    // therefore exceed the number of items added.
                    size++;
                    JSONObject areaObj = array.optJSONObject(i);
                    if (areaObj == null)
                        continue;
                    NPAreaInfo item = new NPAreaInfo();
                    item.a(areaObj.optInt("areaid"));
                    item.a(areaObj.optString("areaname"));
                    item.b(areaObj.optInt("paperSize"));
                    resList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return size;
    }

    public static void addWebApps(List<WebAppInfo> apps, JSONArray appsArray) {
        if (appsArray == null)
            return;

        for (int j = 0; j < appsArray.length(); j++) {
            JSONObject appObj = appsArray.optJSONObject(j);
            if (appObj == null
                    )
                continue;
            apps.add(parseWebApp(appObj));
        }
    }

    public static String parseAreaList(String url, List<AreaInfo> result, List<SchoolInfo> nodes,
            List<CityInfo> regions) {
        String response = NetworkUtils.fetchResponse(url);
        // This string is the error returned for a missing response, for an unknown result code and
        // for a parse failure alike. A code-0 response instead returns the server's own msg text.
        if (response == null)
            return "未知错误";

        try {
            JSONObject obj = new JSONObject(response);
            int resultCode = obj.optInt("result");
            String msg = null;
            if (resultCode == 1) {
                JSONObject msgObj = obj.getJSONObject("msg");

                JSONArray areaList = msgObj.getJSONArray("areaList");
                for (int i = 0; i < areaList.length(); i++) {
                    JSONObject arealist = areaList.optJSONObject(i);
                    if (arealist != null) {
                        result.add(parseArea(arealist));
                    }
                }

                JSONArray tArryDnodes = msgObj.getJSONArray("showList");
                // The top-level call uses level 1 and parent id -1. Nested lists count up from
                // there.
                msg = parseCityTree(tArryDnodes, nodes, regions, 1, -1);
            } else if (resultCode == 0) {
                msg = obj.optString("msg");
            } else {
                msg = "未知错误";
            }
            return msg;
        } catch (JSONException e) {
            e.printStackTrace();
            return "未知错误";
        }
    }

    public static String parseAreaListByType(String url, List<AreaInfo> result, List<SchoolInfo> nodes,
            ArrayList<RegionInfo> dnodes, List<CityInfo> regions, SyncErrorHolder errHolder, String type) {
        String response = NetworkUtils.fetchText(url);
        if (response == null)
            return "未知错误";

        try {
            JSONObject obj = new JSONObject(response);
            int resultCode = obj.optInt("result");
            if (resultCode == 1) {
                
                JSONObject msgObj = obj.getJSONObject("msg");
                if ("provinces".equals(type)) {
                    JSONArray tArryUnits = msgObj.optJSONArray("areaList");
                    JSONArray tArryDnodes = msgObj.optJSONArray("dnodeList");
                    JSONArray tArrySchools = msgObj.optJSONArray("showList");
                    // The server version is recorded in errHolder even on success. It is set
                    // before the early return for unchanged data.
                    errHolder.message = msgObj.optString("version");
                    // If all three arrays are missing or empty, this result string is returned
                    // instead of null. Callers can tell this case apart from a parse error by
                    // comparing the string. The version is already stored in errHolder at this
                    // point.
                    if (JsonUtil.allEmpty(tArryUnits, tArryDnodes, tArrySchools))
                        return "数据为变化";
                    if (tArryDnodes != null && tArryDnodes.length() > 0) {
                        parseNodes(tArryDnodes, dnodes);
                    }
                    // Runs only after dnodeList was handled. If areaList is absent while another
                    // list is present, length() is called on null.
                    for (int i = 0; i < tArryUnits.length(); i++) {
                        JSONObject statusObj = tArryUnits.optJSONObject(i);
                        if (statusObj != null) {
                            result.add(parseArea(statusObj));
                        }
                    }
                    return parseCityTree(tArrySchools, nodes, regions, 1, -1);
                } else if ("provinceId".equals(type)) {
                    JSONArray tArrySchools = msgObj.optJSONArray("unitsJson");
                    if (JsonUtil.allEmpty(tArrySchools))
                        return "数据为变化";
                    int id = msgObj.optInt("provinceId");
                    // Schools found under a province get currentid -2 and the province id as their
                    // parent id. A search result, on the next branch, uses -2 for both.
                    return parseSchoolTree(tArrySchools, nodes, -2, id);
                } else if ("searchWord".equals(type)) {
                    JSONArray tArrySchools = msgObj.optJSONArray("unitsJson");
                    if (JsonUtil.allEmpty(tArrySchools))
                        return "数据为变化";
                    return parseSchoolTree(tArrySchools, nodes, -2, -2);
                }
            } else if (resultCode == 0) {
                return obj.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also returned when result is 1 but type matches none of the three known values, and when
        // the response is not valid JSON.
        return "未知错误";
    }

    public static boolean fetchNewsDetail(RssChannelItemInfo info) throws JSONException {
        // The URL is filled from the item's own fields, in the order given by the format string.
        String url = String.format(ApiUrls.rssItemInfoSiteUrl, info.e(), info.h());
        String resutlJson = NetworkUtils.fetchResponse(url);
        // A missing response or a missing "msg" object throws to the caller. true is returned only
        // when every field was set.
        JSONObject msgObj = new JSONObject(resutlJson).getJSONObject("msg");
        info.k(msgObj.optString("infoUrl"));
        info.q(msgObj.optString("title"));
        info.g(msgObj.optString("description"));
        info.l(msgObj.optString("pubDate"));
        info.n(msgObj.optString("channel"));
        info.a(info.o());
        return true;
    }

    public static ArrayList<RegionInfo> parseNodes(JSONArray nodes, ArrayList<RegionInfo> dnodes) {
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject statusObj = nodes.optJSONObject(i);
            if (statusObj != null) {
                int id = statusObj.optInt("id");
                String type = statusObj.optString("type");
                String sign = statusObj.optString("sing");
                RegionInfo area = new RegionInfo(type, id);
                // A "sing" value other than the three known ones leaves the level unset, but the
                // node is still added.
                if (sign.equals("area")) {
                    area.setLevel(RegionLevel.Area);
                } else if (sign.equals("province")) {
                    area.setLevel(RegionLevel.Province);
                } else if (sign.equals("school")) {
                    area.setLevel(RegionLevel.School);
                }
                dnodes.add(area);
            }
        }
        // Always returns null. Results are delivered only through dnodes.
        return null;
    }

    public static String parseCityTree(JSONArray array, List<SchoolInfo> schools,
            List<CityInfo> regions, int level, int currentid) {
        String msg = null;
        JSONObject aObj;
        for (int i = 0; i < array.length(); i++) {
            try {
                aObj = (JSONObject) array.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
                // Stops at the first entry that cannot be read. Entries already added to schools
                // and regions stay in those lists.
                return "解析结构错误";
            }

            String dataType = aObj.optString("dataType");

            if (dataType.equals("list")) {
                CityInfo city = new CityInfo();

                String name = aObj.optString("showName");
                city.a(name);

                // The id is derived only from the display name, not from the server "id" field,
                // which is stored separately below. parseCity uses the same rule, so both paths
                // give matching ids for the same name.
                int id = name.hashCode();
                city.a(id);

                city.d(aObj.optInt("provinceId"));
                city.b(level);
                city.b(aObj.optString("pinyin"));
                city.c(aObj.optString("simPin"));
                city.c(currentid);
                city.f(aObj.optInt("id"));
                city.d(aObj.optString("type"));

                JSONArray aCityArryValues = aObj.optJSONArray("list");
                if (aCityArryValues != null) {
                    // Children get level + 1 and this city's id as their parent id. The id is
                    // showName.hashCode(), so two entries with the same name share an id and their
                    // children cannot be told apart by parent.
                    parseCityTree(aCityArryValues, schools, regions, level + 1, id);
                    // An error string returned by the nested call is dropped here. Only errors at
                    // the top level of the array reach the caller.
                    int pool = aCityArryValues.length();
                    // Stores the number of raw child entries. Both nested "list" nodes and
                    // "school" nodes count, and so does anything skipped.
                    city.e(pool);
                }
                regions.add(city);
            } else if (dataType.equals("school")) {
                try {
                    addSchool(schools, aObj, currentid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "解析学校信息错误";
                }
            }
        }
        // Null means every entry was handled. Callers treat any non-null string as a message to
        // show.
        return msg;
    }

    public static String parseSchoolTree(JSONArray array, List<SchoolInfo> schools,
            int currentid, int idSchoolList) {
        String msg = null;
        JSONObject aObj;
        for (int i = 0; i < array.length(); i++) {

            try {
                aObj = (JSONObject) array.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
                return "解析结构错误";
            }
            String dataType = aObj.optString("dataType");
            if (dataType.equals("school")) {
                try {
                    addSchoolWithRegion(schools, aObj, currentid, idSchoolList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "解析学校信息错误";
                }
            }
        }
        return msg;
    }

    public static void addSchoolWithRegion(List<SchoolInfo> schools, JSONObject aSchool,
            int currentid, int idSchoolParent) throws JSONException {
        if (aSchool == null) {
            return;
        }
        SchoolInfo school = new SchoolInfo();
        school.a(aSchool.optString("showName"));
        school.c(currentid);
        school.i(aSchool.optString("pinyin"));
        school.f(aSchool.optInt("id"));
        school.j(aSchool.optString("simPin"));
        school.k(aSchool.optString("type"));
        // Unlike addSchool, this also records the parent id passed in: a province id, or -2 for
        // search results.
        school.e(idSchoolParent);
        JSONObject sObj = aSchool.getJSONObject("school");
        school.a(sObj.optInt("schoolId"));
        school.f(sObj.optString("logoimg"));
        school.b(sObj.optInt("areaId"));
        school.d(sObj.optInt("loginWay"));
        school.b(sObj.optString("casUrl"));
        String loginNote = sObj.optString("loginnote");
        if (loginNote != null) {
            String strs[] = StringUtils.split(loginNote, ";");
            if (strs.length > 0) {
                school.l(strs[0]);
            }
            if (strs.length > 1) {
                school.h(strs[1]);
            }
            if (strs.length > 2) {
                school.e(strs[2]);
            }
        }
        try {
            school.g(sObj.optString("phoneOpacUrl"));
            if (school.l() != null) {
                String param = NetworkUtils.encodeParam(school.l());
                if (param != null) {
                    param = URLEncoder.encode(param, "utf-8");
                    school.c(param);
                } else {
                    school.c("");
                }
            } else {
                school.c("");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        schools.add(school);
    }

    public static List<SchoolInfo> parseSchoolArray(JSONArray aSchoolArray) {
        List<SchoolInfo> schools = null;
        try {
            schools = new ArrayList<SchoolInfo>();
            for (int i = 0; i < aSchoolArray.length(); i++) {
                // The cast throws ClassCastException if an entry is not an object, and only
                // JSONException is caught here.
                JSONObject aObj = (JSONObject) aSchoolArray.get(i);
                SchoolInfo school = new SchoolInfo();
                school.a(aObj.optString("showName"));
                JSONObject sObj = aObj.optJSONObject("school");
                // Without a "school" object only the name is set. The login note, logo and URLs
                // keep their defaults.
                if (sObj != null) {
                    school.b(sObj.optInt("areaId"));
                    school.a(sObj.optInt("schoolId"));
                    school.d(sObj.optInt("loginWay"));
                    school.b(sObj.optString("casUrl"));
                    String loginNote = sObj.optString("loginnote");

                    if (loginNote != null) {
                        String strs[] = StringUtils.split(loginNote, ";");
                        if (strs.length > 0) {
                            school.l(strs[0]);
                        }
                        if (strs.length > 1) {
                            school.h(strs[1]);
                        }
                        if (strs.length > 2) {
                            school.e(strs[2]);
                        }
                    }
                    school.f(sObj.optString("logoimg"));
                    school.g(sObj.optString("phoneOpacUrl"));
                }
                schools.add(school);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return schools;
    }

    public static int parseResourceChannels(String url, List<IResourceInfo> retChannels, int module) {
        String response = NetworkUtils.fetchResponse(url);

        if (response == null) {
            return 0;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }

        // The total page count is read before the list, so it is returned even when some entries
        // are skipped. A missing channelList returns 0.
        int totalPage = object.optInt("totalPage");
        JSONArray array = null;
        try {
            array = object.getJSONArray("channelList");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject channel = null;
            try {
                channel = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }

            int isCata = channel.optInt("isCata");
            IResourceInfo res = null;
            // isCata 0 is an ordinary channel, parsed only for the module numbers listed. Any
            // other module adds nothing. isCata 1 is a category for every module.
            if (isCata == 0) {
                if (module == 15) {
                    res = parseWebApp(channel);
                } else if (module == 5
                        || module == 17
                        || module == 16) {
                    res = parseChannelItem(channel, module);
                }
            } else if (isCata == 1) {
                res = parseCata(channel);
            }
            if (res != null)
                retChannels.add(res);
        }
        return totalPage;
    }

    public static IResourceInfo parseChannelItem(JSONObject channel, int module) {
        RssChannelInfo info = new RssChannelInfo();
        // The module number is stored on every item so it is known later which module produced it.
        info.h(module);
        info.b(channel.optString("cataName"));
        info.c(channel.optString("channel"));
        info.e(channel.optString("imgUrl"));
        info.i(channel.optInt("sorder"));
        info.h(channel.optString("uuid"));
        info.g(channel.optString("url"));
        info.a(channel.optString("cataId"));
        return info;
    }

    public static PageState parseAudioList(String url, List<AudioInfo> retAudios) {
        PageState page = new PageState();
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return page;
        }

        try {
            JSONObject msg = new JSONObject(response);
            JSONObject pageInfo = msg.getJSONObject("pageInfo");
            page.setTotalCount(pageInfo.optInt("count"));
            page.setPage(pageInfo.optInt("cpage"));
            page.setPageCount(pageInfo.optInt("pages"));
            JSONArray array = msg.getJSONArray("audioList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject audioObj = array.optJSONObject(i);
                if (audioObj == null
                        )
                    continue;
                AudioInfo audio = new AudioInfo();
                audio.setAuthor(audioObj.optString("author"));
                audio.setDxid(audioObj.optString("dxid"));
                audio.setInsertTime(audioObj.optString("inserttime"));
                audio.setAudioName(audioObj.optString("audioName"));
                audio.setItemCount(audioObj.optInt("itemCount"));
                audio.setCataId(audioObj.optString("cataid"));
                audio.setDescribe(audioObj.optString("describe"));
                retAudios.add(audio);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }

    public static int parseWebAppsAndAccounts(String response, List<WebAppInfo> retApps,
            List<AccountInfo> retAccounts) {
        int status = 0;
        if (response == null) {
            return status;
        }
        try {
            JSONObject obj = new JSONObject(response);
            status = obj.optInt("result");
            if (status == 1) {
                JSONArray array = obj.optJSONArray("msg");
                if (array == null)
                    return status;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObj = array.optJSONObject(i);
                    if (itemObj == null)
                        continue;

                    JSONArray appsArray = null;
                    int type = itemObj.optInt("apptype");
                    // apptype 0 holds login accounts under "loginList". Types 1 and 2 hold web
                    // apps under "list" and "applist". Other types are ignored.
                    if (type == 0) {
                        appsArray = itemObj.optJSONArray("loginList");
                        addAccounts(retAccounts, appsArray);
                    } else if (type == 1) {
                        appsArray = itemObj.optJSONArray("list");
                        addWebApps(retApps, appsArray);
                    } else if (type == 2) {
                        appsArray = itemObj.optJSONArray("applist");
                        addWebApps(retApps, appsArray);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    public static WebAppInfo parseWebApp(JSONObject itemObj) {
        WebAppInfo webApp = new WebAppInfo();
        webApp.a(itemObj.optString("appid"));
        webApp.c(itemObj.optString("appname"));
        webApp.f(itemObj.optString("appurl"));
        webApp.c(itemObj.optInt("available"));
        webApp.d(itemObj.optString("androidphoneimage"));
        webApp.e(itemObj.optString("androidphonelogo"));
        webApp.f(itemObj.optInt("needLogin"));
        webApp.g(itemObj.optInt("needRegist"));
        webApp.a(itemObj.optInt("loginId"));
        webApp.d(itemObj.optInt("bind"));
        webApp.e(itemObj.optInt("focus"));
        // Only an isWebapp of exactly 1 counts as true.
        webApp.a(itemObj.optInt("isWebapp") == 1 ? true : false);
        webApp.h(itemObj.optInt("useClientTool"));

        JSONObject otherConfig = itemObj.optJSONObject("otherConfig");
        if (otherConfig != null) {
            webApp.b(otherConfig.optString("appmsg"));
        }

        return webApp;
    }

    public static void addAccounts(List<AccountInfo> retAccounts, JSONArray array) {
        if (array == null)
            return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject accountObj = array.optJSONObject(i);
            if (accountObj == null)
                continue;

            AccountInfo account = new AccountInfo();
            account.b(accountObj.optInt("loginId"));
            account.b(accountObj.optString("url"));
            account.a(accountObj.optInt("encodeSize"));
            account.a(accountObj.optString("encodeType"));

            JSONObject noteObj = accountObj.optJSONObject("loginNote");
            if (noteObj != null) {
                account.c(noteObj.optString("info"));
                account.e(noteObj.optString("userName"));
                account.d(noteObj.optString("passWord"));
            }
            retAccounts.add(account);
        }
    }

    public static int parseSearchResult(String url, SearchResultInfo result) {
        int size = 0;
        String response = NetworkUtils.fetchResponse(url);
        if (response == null)
            return size;

        try {
            JSONObject obj = new JSONObject(response);
            // The result code doubles as the return value, so 1 means the fields were filled.
            // Otherwise errorMsg is stored in result.
            size = obj.optInt("result", 0);
            if (size == 1) {
                JSONObject msg = obj.getJSONObject("msg");
                result.u(msg.optString("bookNum"));
                result.a(msg.optString("author"));
                result.v(msg.optString("title"));
                result.c(msg.optString("cover"));
                result.o(msg.optString("path"));
            } else {
                result.q(obj.optString("errorMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return size;
    }

    public static void fillPagedInfo(LoadResult result, JSONObject msg) {
        result.setTotalCount(msg.optInt("allCount"));
        result.setPage(msg.optInt("page"));
        result.setPageSize(msg.optInt("pageSize"));
        result.setPageCount(msg.optInt("pageCount"));
    }

    public static String parseMessage(String url) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            // This text is returned when the server cannot be reached. Success and error messages,
            // below, come from the response.
            return "连接服务器失败";
        }

        String msg = null;
        try {
            JSONObject obj = new JSONObject(response);
            int result = obj.optInt("result");
            if (result == 0) {
                msg = obj.optString("errorMsg");
            } else if (result == 1) {
                // The "$" prefix marks a success message, so callers can tell it apart from an
                // error text. Any result other than 0 or 1, or a parse failure, returns null.
                msg = "$" + obj.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    public static int parseRewardList(String url, StringBuffer msg) {
        int size = 0;
        String response = NetworkUtils.fetchResponse(url);
        if (response == null)
            return size;
        try {
            JSONObject obj = new JSONObject(response);
            int result = obj.optInt("result");
            if (result == 0) {
                size = result;
            } else if (result == 1) {
                JSONObject msgObj = obj.getJSONObject("msg");
                result = msgObj.optInt("status");
                // Any status other than 2 returns 0 and leaves msg untouched, even though the
                // top-level result was 1.
                if (result != 2) {
                    return 0;
                } else {
                    JSONArray rewards = msgObj.getJSONArray("rewards");
                    if (rewards == null || rewards.length() <= 0) {
                        return 0;
                    }

                    int schoolLen = 0;
                    int userLen = 0;
                    // The first pass only measures the longest schoolName and displayName across
                    // every reward group. The second pass needs both maxima before it writes any
                    // row, so the two loops cannot be merged.
                    for (int i = 0; i < rewards.length(); i++) {
                        JSONObject rewardObj = rewards.optJSONObject(i);
                        if (rewardObj == null)
                            continue;
                        JSONArray userArray = rewardObj.optJSONArray("users");
                        if (userArray != null) {
                            for (int j = 0; j < userArray.length(); j++) {
                                JSONObject userObj = userArray.optJSONObject(j);
                                if (userObj == null
                                        )
                                    continue;
                                if (userObj.optString("displayName").length() > userLen) {
                                    userLen = userObj.optString("displayName").length();
                                }
                                if (userObj.optString("schoolName").length() > schoolLen) {
                                    schoolLen = userObj.optString("schoolName").length();
                                }
                            }
                        }
                    }
                    Logger.debug("wsg", "schoolName : " + schoolLen + "-----------");
                    Logger.debug("wsg", "userName : " + userLen + "------------");
                    for (int i = 0; i < rewards.length(); i++) {
                        JSONObject rewardObj = rewards.getJSONObject(i);
                        if (rewardObj == null
                                )
                            continue;
                        msg.append("<font color='#af1f1f'><b>");
                        msg.append(rewardObj.optString("name"));
                        msg.append("</b></font><br/>");
                        JSONArray userArray = rewardObj.getJSONArray("users");
                        if (userArray != null) {
                            for (int j = 0; j < userArray.length(); j++) {
                                JSONObject userObj = userArray.getJSONObject(j);
                                if (userObj == null
                                        )
                                    continue;
                                msg.append("<font color='#666666'>");
                                String schoolName = userObj.optString("schoolName");
                                msg.append(schoolName);
                                if (schoolName.length() <= schoolLen) {
                                    // Pads with the full-width ideographic space (U+3000) so each
                                    // school column lines up with the widest one, plus two extra
                                    // cells. For example, schoolLen 6 and a 4-character name give
                                    // 6 + 2 - 4 = 4 padding characters. The widest name itself
                                    // always gets exactly 2.
                                    for (int z = 0; z < schoolLen + 2 - schoolName.length(); z++) {
                                        msg.append("　");
                                    }
                                }
                                String displayName = userObj.optString("displayName");
                                msg.append(displayName);
                                if (displayName.length() <= userLen) {
                                    // Same padding rule as the school column, measured against the
                                    // longest displayName found in the first pass. For example,
                                    // userLen 3 and a 2-character name give 3 + 2 - 2 = 3 padding
                                    // characters.
                                    for (int z = 0; z < userLen + 2 - displayName.length(); z++) {
                                        msg.append("　");
                                    }
                                }
                                msg.append(userObj.optString("phone"));
                                msg.append("</font>");
                                // Rows within a group are joined by <br/> with no trailing break
                                // after the last one. Groups are separated by <p>, except after
                                // the last group.
                                if (j < userArray.length() - 1) {
                                    msg.append("<br/>");
                                }
                            }
                            if (i < rewards.length() - 1) {
                                msg.append("<p>");
                            }
                        }
                    }
                }
            }
            // On the reward path, result was overwritten with msg.status, which can only be 2
            // here. So a formatted list returns 2, not the top-level result code 1. A top-level 0,
            // or any code other than 0 and 1, is returned as is.
            size = result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return size;
    }

    public static int parseActivityInfo(String url, HashMap<String, StringBuffer> msg) {
        String response = NetworkUtils.fetchResponse(url);
        JSONObject result = null;

        if (StringUtils.isEmpty(response)) {
        } else {
            try {
                result = new JSONObject(response);
                int resultCode = result.optInt("result");
                if (resultCode == 0) {
                    // Values are wrapped in new StringBuffers, so callers get their own mutable
                    // copies.
                    msg.put("errorMsg", new StringBuffer(result.optString("errorMsg")));
                } else if (resultCode == 1) {
                    JSONObject msgObj = result.optJSONObject("msg");
                    if (msgObj != null) {
                        msg.put("des", new StringBuffer(msgObj.optString("des")));
                        msg.put("endTime", new StringBuffer(msgObj.optString("endTime")));
                        msg.put("image", new StringBuffer(msgObj.optString("image")));
                        msg.put("reward", new StringBuffer(msgObj.optString("reward")));
                        msg.put("startTime", new StringBuffer(msgObj.optString("startTime")));
                        // 1 is returned only when a success response carries a "msg" object. An
                        // error response fills "errorMsg" but still returns 0.
                        return 1;
                    } else {
                        AppLog.error("lxy", "msg is null");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public static boolean fetchNewsDetailWithCover(RssChannelItemInfo info) throws JSONException {
        String url = String.format(ApiUrls.npDetailContentUrl, info.e(), info.h());
        String resutlJson = NetworkUtils.fetchResponse(url);
        // Same contract as fetchNewsDetail, but this one also refreshes the cover and reads the
        // name from "newsname".
        JSONObject msgObj = new JSONObject(resutlJson).getJSONObject("msg");
        info.k(msgObj.optString("infoUrl"));
        info.i(msgObj.optString("iphcover"));
        info.q(msgObj.optString("title"));
        info.g(msgObj.optString("description"));
        info.l(msgObj.optString("pubDate"));
        info.n(msgObj.optString("newsname"));
        info.a(info.o());
        return true;
    }

    public static RssNewsDetailInfo buildNewsDetail(RssChannelItemInfo info, String url) {
        RssNewsDetailInfo detail = new RssNewsDetailInfo();
        // A null url returns null before any request is made. A failed fetch still returns a
        // detail, holding whatever fetchResponse gave back.
        if (url == null)
            return null;
        String response = NetworkUtils.fetchResponse(NetworkUtils.buildUrl(url));
        detail.b(response);
        detail.b(1);
        detail.h(info.h());
        detail.k(info.l());
        detail.g(info.g());
        detail.q(info.r());
        detail.l(info.m());
        detail.a(info.a());
        detail.c(info.c());
        detail.a(info.o());
        detail.i(info.j());
        detail.e(info.e());
        detail.d(info.d());
        detail.o(info.p());
        return detail;
    }
}
