/*
 * Turns server JSON answers into the app's model objects for logins, schools and areas, news
 * feeds, media lists, web apps and updates. Most methods fetch a URL through NetworkUtils and read
 * the integer "result" field. They then return one model, or append items to a caller's list and
 * return paging, a status code or a message. Shared helpers such as parseArea, parseCity,
 * parseWebApp, addSchool, parseCityTree and fillPagedInfo are reused across them. Most parse
 * errors are caught and printed, which leaves defaults, partial lists or null. parseAppUpdate
 * reports through Global's static fields rather than a return value.
 */
package app.util;

import app.ApiUrls;
import app.base.util.Logger;
import app.download.util.StringUtils;
import app.document.bridge.DocumentConverter;
import app.document.bridge.ModuleRegistry;
import app.document.bridge.PageState;
import app.document.bridge.RegionInfo;
import app.document.bridge.RegionInfo.RegionLevel;
import app.document.bridge.ResourceInfo;
import app.document.bridge.ResourceLink;
import app.document.bridge.SelectableItem;
import app.login.SchoolSyncTask.SyncErrorHolder;
import app.bookimport.AudioInfo;
import app.video.model.LoadResult;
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

/**
 * Holds only static methods and no fields. Calls share no state except the lists passed in and the
 * Global fields that parseAppUpdate writes.
 */
public class ApiResponseParser {

    /**
     * Fetches url and returns the "key" string inside the "msg" object when "result" is 1. A
     * failed fetch, any other result code, a missing msg or unparsable JSON all give null. A msg
     * that has no key gives the empty string, because optString falls back to it.
     */
    public static String parseKey(String url, String appKey) {
        String result = null;
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return result;
        }

        try {
            JSONObject obj = new JSONObject(response);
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

    /**
     * Copies one area record into a new AreaInfo, or returns null for a null object. Absent string
     * keys become empty strings and absent numbers become 0 through the opt getters. The two ids
     * stay separate: the record's "areaId" becomes the id and its "id" becomes the uuid.
     */
    public static AreaInfo parseArea(JSONObject areaObj) {
        if (areaObj == null) {
            return null;
        }

        AreaInfo infoArea = new AreaInfo();
        infoArea.setLogo(areaObj.optString("arealogo"));
        infoArea.setName(areaObj.optString("areaname"));
        infoArea.setDomain(areaObj.optString("domain"));
        infoArea.setBookDomain(areaObj.optString("bookdomain"));
        infoArea.setEngDomain(areaObj.optString("engdomain"));
        infoArea.setJourDomain(areaObj.optString("jourdomain"));
        infoArea.setNpDomain(areaObj.optString("npdomain"));
        infoArea.setQwDomain(areaObj.optString("qwdomain"));
        infoArea.setWapDomain(areaObj.optString("wapdomain"));
        infoArea.setId(areaObj.optInt("areaId"));
        infoArea.setType(areaObj.optString("type"));
        infoArea.setUuid(areaObj.optInt("id"));
        return infoArea;
    }

    /**
     * Fetches url and reports the email-binding outcome as a CodeName that holds the "result" code
     * and the "errorMsg" text. Any exception, such as bad JSON, is caught. The name then gets a
     * fixed failure text, while the code keeps the value the new CodeName gave it.
     */
    public static CodeName parseEmailBindResult(String url) {
        CodeName code = new CodeName();
        try {
            String response = NetworkUtils.fetchResponse(url);
            JSONObject object = new JSONObject(response);
            code.setCode(object.optInt("result"));
            code.setName(object.optString("errorMsg"));
        } catch (Exception e) {
            e.printStackTrace();
            code.setName("网络异常，邮箱绑定失败");
        }
        return code;
    }

    /**
     * Builds a CityInfo from "showName" alone and uses the name's String.hashCode as its id. The
     * same name therefore always gets the same id; for example "abc" gives 96354. Returns null
     * when the name is empty or absent, and parseSchoolList adds that null to its list as it is.
     */
    public static CityInfo parseCity(JSONObject obj) {
        CityInfo info = null;
        String name = obj.optString("showName");
        if (!StringUtils.isEmpty(name)) {
            info = new CityInfo();
            int id = name.hashCode();
            info.setName(obj.optString("showName"));
            info.setId(id);
        }
        return info;
    }

    /**
     * Fetches url with NetworkUtils.fetchSimple and turns the login answer into a LoginResultInfo;
     * it never returns null. A connect timeout gives result code 0 with message "timeout". A null
     * body gives 0 with "error". Otherwise the code comes from "result", and the extra fields that
     * are filled depend on its value.
     */
    public static LoginResultInfo parseLoginResult(String url) {
        LoginResultInfo result = new LoginResultInfo();

        String response = null;
        try {
            response = NetworkUtils.fetchSimple(url);
        } catch (ConnectTimeoutException e1) {
            e1.printStackTrace();
            result.setResultCode(0);
            result.setMessage("timeout");
            return result;
        }
        if (response == null) {
            result.setResultCode(0);
            result.setMessage("error");
            return result;
        }

        try {
            JSONObject object = new JSONObject(response);
            // The whole raw response body, not one field, is stored through setSessionId.
            result.setSessionId(response);
            result.setResultCode(object.optInt("result"));

            // Code 0 carries the server's errorMsg, code 2 carries a "regCode" value stored with
            // setNickname, and code 1 carries the profile in msg. The three checks are
            // independent, and at most one of them matches.
            if (object.optInt("result") == 0) {
                result.setMessage(object.optString("errorMsg"));
            }

            if (object.optInt("result") == 2) {
                result.setNickname(object.optString("regCode"));
            }

            if (object.optInt("result") == 1) {
                JSONObject returnMsg = object.optJSONObject("msg");
                if (returnMsg != null) {
                    // Each msg key is stored with the setter written beside it. For example,
                    // "phone" goes in as a long through setExpireTime and "uid" through setToken,
                    // so readers of LoginResultInfo find these values under those getters.
                    result.setExpireTime(returnMsg.optLong("phone"));
                    result.setEmail(returnMsg.optString("email"));
                    result.setSchool(returnMsg.optString("headpic"));
                    result.setDepartment(returnMsg.optString("minheadpic"));
                    result.setStudentId(returnMsg.optString("department"));
                    result.setRedirectUrl(returnMsg.optString("displayname"));
                    result.setToken(returnMsg.optString("uid"));
                    result.setUrl(returnMsg.optString("schoolName"));

                    JSONObject unableEditInfoSrc = returnMsg.optJSONObject("unableEditInfo");
                    if (unableEditInfoSrc != null) {
                        // Each flag is true unless unableEditInfo marks its key with 1. For
                        // example, {"department":1,"email":0} gives enabled false and active true.
                        // Absent keys read as 0, so their flags are true.
                        result.setEnabled(unableEditInfoSrc.optInt("department") != 1);
                        result.setActive(unableEditInfoSrc.optInt("email") != 1);
                        result.setVerified(unableEditInfoSrc.optInt("displayname") != 1);
                        result.setVisible(unableEditInfoSrc.optInt("phone") != 1);
                    }
                }
            }

        } catch (Exception e) {
            // After a parse failure the result is adjusted. A code still at -1 becomes 0. A blank
            // message becomes "error" unless the code already reads 1 or 2, so a partly parsed
            // success keeps its code without an error text.
            e.printStackTrace();
            if (result.getResultCode() == -1) {
                result.setResultCode(0);
            }
            if ((result.getMessage() == null || result.getMessage().equals(""))
                    && (result.getResultCode() != 1 && result.getResultCode() != 2)) {
                result.setMessage("error");
            }
        }

        return result;
    }

    /**
     * Fetches one page of news items and appends one RssChannelItemInfo per object in msg.list to
     * retList. Returns the paging in a PageState. A failed fetch or result 0 returns the PageState
     * untouched. A JSON error keeps whatever page fields and items were set before it.
     */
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
                page.setTotal(msg.optInt("allCount"));
                page.setPage(msg.optInt("page"));
                page.setCount(msg.optInt("pageCount"));
                // The response's "pubDate" is kept as the page name.
                page.setName(msg.optString("pubDate"));
                JSONArray array = msg.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject rssObj = array.optJSONObject(i);
                    if (rssObj == null)
                        continue;
                    RssChannelItemInfo rci = new RssChannelItemInfo();
                    // Items from this list get count 2, while parseRecentNews gives its items 5,
                    // so items from the two parsers differ in count.
                    rci.setCount(2);
                    rci.setImageUrl(rssObj.optString("adrcover"));
                    rci.setSourceUrl(rssObj.optString("author"));
                    // "newsid" goes to setAuthor, and a few lines below the item "id" goes to
                    // setPubDate. fetchNewsDetail and fetchNewsDetailWithCover later read these
                    // two getters back to build their detail URL.
                    rci.setAuthor(rssObj.optString("newsid"));
                    rci.setRemark(rssObj.optString("source"));
                    rci.setFeed(rssObj.optString("sourceUrl"));
                    String str = rssObj.optString("description");
                    if (str != null) {
                        // The description passes through HtmlUtil.toPlainText and then through
                        // replaceFirst with [\s]*. That pattern matches the run of whitespace at
                        // the very start, so "  Hello  world" becomes "Hello  world"; inner and
                        // trailing spaces stay. The title is trimmed the same way further down.
                        rci.setCover(HtmlUtil.toPlainText(str).replaceFirst("[\\s]*", ""));
                    }
                    rci.setPubDate(rssObj.optString("id"));
                    rci.setInsertTime((long) rssObj.optInt("inserttime"));
                    rci.setSummary(rssObj.optString("iphcover"));
                    rci.setArticle(rssObj.optString("infoUrl"));
                    rci.setSource(rssObj.optString("pubDate"));
                    rci.setNote(rssObj.optString("revision"));
                    str = rssObj.optString("title");
                    if (str != null) {
                        rci.setContent(HtmlUtil.toPlainText(str).replaceFirst("[\\s]*", ""));
                    }
                    retList.add(rci);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;

    }

    /**
     * Fetches a page of newspaper channels and appends one NPChannelInfo per msg.list object to
     * retList. Unlike parseNewsList, it writes the paging after the items. A failed fetch, result
     * 0 or unparsable JSON returns an empty PageState.
     */
    public static PageState parseChannelList(String url, List<NPChannelInfo> retList) {
        String response = NetworkUtils.fetchResponse(url);
        PageState page = new PageState();
        if (response == null) {
            return page;
        }
        try {
            JSONObject obj = new JSONObject(response);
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
                    info.setImage(npObj.optString("cover"));
                    info.setAuthor(npObj.optString("dxid"));
                    info.setInsertTime(npObj.optString("inserttime"));
                    info.setLink(npObj.optString("npName"));
                    info.setPubDate(npObj.optString("pubDate"));
                    info.setSorder(npObj.optInt("sorder"));
                    info.setSummary(npObj.optString("url"));
                    retList.add(info);
                }
                page.setTotal(msg.optInt("allCount"));
                page.setPage(msg.optInt("page"));
                page.setCount(msg.optInt("pageCount"));
                // The page size is fixed at 24 here and is not read from the response.
                page.setPageSize(24);
                return page;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Fetches a page of catalogue names and returns null only when the fetch fails. Otherwise it
     * returns a LoadResult that fillPagedInfo fills only when "result" is 1, and appends one
     * NamedInfo (catename, cataId) per msg.list object to retList. A missing msg or list throws
     * JSONException inside the try. The LoadResult then stays as constructed, or holds paging but
     * no items.
     */
    public static LoadResult parseNamedList(String url, List<NamedInfo> retList) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return null;
        }
        LoadResult result = new LoadResult();

        try {
            JSONObject obj = new JSONObject(response);
            // optInt with a default of 0 treats a missing result the same as a failure.
            if (obj.optInt("result", 0) == 1) {
                JSONObject msg = obj.getJSONObject("msg");
                fillPagedInfo(result, msg);
                JSONArray array = msg.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ncObj = array.optJSONObject(i);
                    if (ncObj == null)
                        continue;
                    NamedInfo info = new NamedInfo();
                    info.setName(ncObj.optString("catename"));
                    info.setId(ncObj.optInt("cataId"));
                    retList.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Fetches update data and publishes it through Global's static fields instead of returning it.
     * On result 1 with msg.apkInfo present, the download URL, version, message and forced flag are
     * all replaced. On any other code only updateInfo changes, to the errorMsg text, and the other
     * fields keep their earlier values. A failed fetch or bad JSON changes nothing.
     */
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
                        // The update is forced only when isForcedUpdate reads exactly "1". "0", an
                        // absent key or any other text gives false.
                        Global.isForcedUpdate = "1".equals(app.optString("isForcedUpdate"));
                    }
                }
            } else {
                Global.updateInfo = updateObj.optString("errorMsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches url and returns msg.version. Any exception, such as a body that is not JSON or a
     * missing msg, returns the "0" default. A msg without a version gives the empty string.
     */
    public static String parseVersion(String url) {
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

    /**
     * Fetches subscribable channels and appends one RssChannelInfo per msg.list entry to
     * retChannels. Returns false on a failed fetch or result 0. Also returns false when a list
     * entry is not an object, because getJSONObject throws there; entries added before that
     * failure stay in the list. Otherwise returns true, even for an empty list.
     */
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
                for (int i = 0; i < array.length(); i++) {
                    JSONObject rssObj = array.getJSONObject(i);
                    RssChannelInfo ci = new RssChannelInfo();
                    ci.setAuthor(rssObj.optString("dxid"));
                    ci.setImage(rssObj.optString("coverUrl"));
                    ci.setLink(rssObj.optString("npName"));
                    retChannels.add(ci);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Fetches a catalogue list whose body is a bare JSON array, not the result/msg wrapper the
     * other parsers read, and passes it to addCatas. Nothing is added when the fetch fails or the
     * body is not an array.
     */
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

    /**
     * Same shape as parseNewsList, but for recent items. Items get count 5, the image comes from
     * "adrCover" with a capital C, and the channel's "chnlUuid" becomes the author. No page name,
     * remark, feed or note is set.
     */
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
                page.setTotal(msg.optInt("allCount"));
                page.setPage(msg.optInt("page"));
                page.setCount(msg.optInt("pageCount"));
                JSONArray array = msg.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject rssObj = array.optJSONObject(i);
                    if (rssObj == null)
                        continue;
                    RssChannelItemInfo rci = new RssChannelItemInfo();
                    rci.setCount(5);
                    rci.setImageUrl(rssObj.optString("adrCover"));
                    rci.setSourceUrl(rssObj.optString("author"));
                    String str = rssObj.optString("description");
                    if (str != null) {
                        rci.setCover(HtmlUtil.toPlainText(str).replaceFirst("[\\s]*", ""));
                    }
                    rci.setPubDate(rssObj.optString("id"));
                    rci.setInsertTime((long) rssObj.optInt("inserttime"));
                    rci.setSummary(rssObj.optString("iphcover"));
                    rci.setArticle(rssObj.optString("infoUrl"));
                    rci.setSource(rssObj.optString("pubDate"));
                    // The author slot holds chnlUuid here. fetchNewsDetail called on these items
                    // therefore formats the detail URL with the channel id and the item id.
                    rci.setAuthor(rssObj.optString("chnlUuid"));
                    str = rssObj.optString("title");
                    if (str != null) {
                        rci.setContent(HtmlUtil.toPlainText(str).replaceFirst("[\\s]*", ""));
                    }
                    retList.add(rci);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;

    }

    /**
     * Fetches the user's cloud subscriptions and returns a status: 2 when the fetch fails,
     * otherwise the "result" code, which is read before the list. A missing "scribeList" makes
     * getJSONArray throw, and the method then returns that code with nothing added. For example,
     * {"result":1} returns 1 and leaves retCloudSubs empty.
     */
    public static int parseSubscriptions(String url, List<RssCloudSubscriptionInfo> retCloudSubs) {
        int status = 2;
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return status;
        }
        try {
            JSONObject obj = new JSONObject(response);
            status = obj.optInt("result");
            JSONArray array = obj.getJSONArray("scribeList");
            if (array != null) {
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject babyObj = array.optJSONObject(i);
                    if (babyObj == null)
                        continue;
                    RssCloudSubscriptionInfo baby = new RssCloudSubscriptionInfo();
                    // Keys are stored as written: "cataid" through setAuthor and "dxid" through
                    // setSummary, alongside the plainly named fields.
                    baby.setAuthor(babyObj.optString("cataid"));
                    baby.setCover(babyObj.optString("cover"));
                    baby.setId(babyObj.optString("id"));
                    baby.setInsertTime(babyObj.optLong("inserttime"));
                    baby.setName(babyObj.optString("name"));
                    baby.setPubDate(babyObj.optString("pubdate"));
                    baby.setType(babyObj.optInt("scribeType"));
                    baby.setUnread(babyObj.optInt("unread"));
                    baby.setUserId(babyObj.optString("userid"));
                    baby.setUuid(babyObj.optString("uuid"));
                    baby.setSummary(babyObj.optString("dxid"));
                    baby.setItemCount(babyObj.optInt("itemCount"));
                    baby.setLink(babyObj.optString("linkurl"));
                    retCloudSubs.add(baby);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Returns only the integer "result" of the fetched body. A failed fetch, bad JSON or a missing
     * field all give 0, the same value a server-side failure gives.
     */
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

    /**
     * Fetches a video page whose body has no result field. Paging comes from the top-level
     * pageInfo (count, cpage, pages) and items from videoList. A missing pageInfo throws before
     * anything is set. A missing videoList leaves the paging set but adds no items.
     */
    public static PageState parseVideoList(String url, List<ResourceInfo> videos) {
        PageState page = new PageState();
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return page;
        }

        try {
            JSONObject msg = new JSONObject(response);
            JSONObject pageInfo = msg.getJSONObject("pageInfo");
            page.setTotal(pageInfo.optInt("count"));
            page.setPage(pageInfo.optInt("cpage"));
            page.setCount(pageInfo.optInt("pages"));
            JSONArray array = msg.getJSONArray("videoList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject audioObj = array.optJSONObject(i);
                if (audioObj == null
                    )
                    continue;
                ResourceInfo v = new ResourceInfo();
                v.setPublisher(audioObj.optString("author"));
                // Keys are stored as written, for example "cover" through setName, "dxid" through
                // setUrl and "videoName" through setDate. Code that reads these ResourceInfo
                // objects finds the values under those getters.
                v.setName(audioObj.optString("cover"));
                v.setUrl(audioObj.optString("dxid"));
                v.setImageUrl(audioObj.optString("inserttime"));
                v.setCategory(audioObj.optString("keyword"));
                v.setId(audioObj.optString("seriesId"));
                v.setDate(audioObj.optString("videoName"));
                v.setSummary(audioObj.optString("describe"));
                videos.add(v);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Parses an already-fetched response string into a school list and returns its "result" code.
     * Returns 0 instead when result is 1 but msg is missing. The optional "pro" object goes first,
     * converted by parseCity, followed by every entry of msg.schools from parseSchoolArray.
     * Unparsable JSON returns 0 with nothing added.
     */
    public static int parseSchoolList(String response, List<NamedInfo> schools) {
        int result = 0;
        try {
            JSONObject object = new JSONObject(response);
            result = object.optInt("result");
            if (result == 1) {
                JSONObject msg = object.optJSONObject("msg");
                if (msg == null)
                    return 0;
                if (msg != null) {
                    JSONArray schoolArray = msg.optJSONArray("schools");
                    JSONObject proObj = msg.optJSONObject("pro");
                    if (proObj != null) {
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

    /**
     * Turns a book description string into a Book. The Book is created only after the string
     * parses, so bad JSON returns null. After that point, absent keys give empty strings.
     */
    public static Book parseBook(String response) {
        Book book = null;
        try {
            JSONObject object = new JSONObject(response);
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
            book.ssid = TextUtils.isEmpty(uniqueID) ? Md5Util.md5Half(protocol) : uniqueID;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return book;
    }

    /**
     * Fetches a page of uploaded files and returns null when the fetch fails. On result 0 it
     * returns a LoadResult with page count 0. Otherwise it appends one UploadFileInfo per
     * msg.results entry and fills the totals. The LoadResult is created before the list is read. A
     * non-object entry makes getJSONObject throw, so the LoadResult comes back without paging
     * while earlier files stay in retFiles.
     */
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
                loadResult.setPageCount(0);
            } else {
                JSONObject msg = object.optJSONObject("msg");
                JSONArray array = msg.optJSONArray("results");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject file = array.getJSONObject(i);
                    UploadFileInfo ufi = new UploadFileInfo();
                    ufi.setTitle(file.optString("showname"));
                    ufi.setAuthor(file.optString("author"));
                    ufi.setUploadTime(file.optLong("inserttime"));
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

    /**
     * Fetches url and returns a LoginResultInfo that holds the "result" code, plus errorMsg when
     * that code is 0. Any exception, such as a body that will not parse, sets the message to
     * "error" and keeps whatever code was already set.
     */
    public static LoginResultInfo parseLoginStatus(String url) {
        LoginResultInfo info = new LoginResultInfo();
        try {
            String response = NetworkUtils.fetchResponse(url);
            JSONObject object = new JSONObject(response);
            info.setResultCode(object.optInt("result"));
            if (info.getResultCode() == 0) {
                info.setMessage(object.optString("errorMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            info.setMessage("error");
        }

        return info;
    }

    /**
     * Fetches personal-centre links from the top-level "opacUrl" array and adds a
     * PersonalCenterInfo with opaclendurl and showName for each object. The status is read from
     * "result" only after the loop. A missing array therefore returns 0 even when result says
     * otherwise.
     */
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
                pi.setAvatarUrl(itemObj.optString("opaclendurl"));
                pi.setUserName(itemObj.optString("showName"));
                retPeers.add(pi);
            }
            status = pcObj.optInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Adds one SchoolInfo built from a tree node to schools, with id as its city id; a null node
     * adds nothing. The nested "school" object is required. Without it, getJSONObject throws
     * JSONException to the caller before anything is added, and parseCityTree turns that exception
     * into an error text.
     */
    public static void addSchool(List<SchoolInfo> schools, JSONObject aSchool, int id)
            throws JSONException {
        if (aSchool == null) {
            return;
        }
        
        SchoolInfo school = new SchoolInfo();
        school.setName(aSchool.optString("showName"));
        school.setCityId(id);
        school.setPinyin(aSchool.optString("pinyin"));
        school.setUuid(aSchool.optInt("id"));
        school.setSimPin(aSchool.optString("simPin"));
        school.setType(aSchool.optString("type"));
        JSONObject sObj = aSchool.getJSONObject("school");
        school.setId(sObj.optInt("schoolId"));
        school.setLogo(sObj.optString("logoimg"));
        school.setAreaId(sObj.optInt("areaId"));
        school.setLoginWay(sObj.optInt("loginWay"));
        school.setCasUrl(sObj.optString("casUrl"));

        String loginNote = sObj.optString("loginnote");
        if (loginNote != null) {
            // The pieces that StringUtils.split returns for the ";" separator fill, in order, the
            // username note, the password note and the login note. A note that yields one piece
            // sets only the username note.
            String strs[] = StringUtils.split(loginNote, ";");
            if (strs.length > 0) {
                school.setUsernameNote(strs[0]);
            }
            if (strs.length > 1) {
                school.setPasswordNote(strs[1]);
            }
            if (strs.length > 2) {
                school.setLoginNote(strs[2]);
            }
        }
        try {
            school.setOpacUrl(sObj.optString("phoneOpacUrl"));
            if (school.getUsernameNote() != null) {
                // The domain is the username note run through NetworkUtils.encodeParam and then
                // URL-encoded as UTF-8. It is the empty string when there is no note or
                // encodeParam returns null. If encoding throws, the opac URL is already set but
                // the domain is not.
                String param = NetworkUtils.encodeParam(school.getUsernameNote());
                if (param != null) {
                    param = URLEncoder.encode(param, "utf-8");
                    school.setDomain(param);
                } else {
                    school.setDomain("");
                }
            } else {
                school.setDomain("");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        schools.add(school);
    }

    /**
     * Builds an RssCataInfo from a catalogue channel. The module index that
     * ModuleRegistry.indexOfModule gives for "resType" is kept in the count slot, and "inserttime"
     * in the depth slot. addCatas uses the same mapping but reads the type from "resourceType".
     */
    public static IResourceInfo parseCata(JSONObject obj) {
        RssCataInfo info = new RssCataInfo();
        info.setCode(obj.optString("cataid"));
        info.setTitle(obj.optString("cataName"));
        info.setDepth(obj.optInt("inserttime"));
        info.setSortOrder(obj.optInt("sorder"));
        info.setDescription(obj.optString("intro"));
        info.setUrl(obj.optString("childUrl"));
        info.setCount(ModuleRegistry.indexOfModule(obj.optString("resType")));
        return info;
    }

    /**
     * Fetches recommended open courses and returns null when the fetch fails. Otherwise returns a
     * LoadResult that fillPagedInfo fills on result 1, and appends one OpenCourseRecommendInfo per
     * msg.list object to datas. Every exception is caught, so a partly read list still returns the
     * LoadResult.
     */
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
                    info.setSchool(videoObj.optString("college"));
                    info.setKeyword(videoObj.optString("keyword"));
                    info.setTeacher(videoObj.optString("lecturer"));
                    info.setLecturerCover(videoObj.optString("lecturercover"));
                    info.setClassHours(videoObj.optInt("period"));
                    info.setPosition(videoObj.optString("position"));
                    info.setSearchTag(videoObj.optString("searchtag"));
                    info.setCategory(videoObj.optString("sort"));
                    info.setSource(videoObj.optString("source"));
                    info.setSummary(videoObj.optString("summary"));
                    info.setPictureUrl(videoObj.optString("videobigcover"));
                    info.setCoverUrl(videoObj.optString("videocover"));
                    info.setId(videoObj.optInt("videoid"));
                    info.setTitle(videoObj.optString("videoname"));
                    info.setIntro(videoObj.optString("instructors"));
                    
                    datas.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends one RssCataInfo per array element to retCatas. Elements that are not objects are
     * logged and skipped without ending the loop, so the list keeps all valid entries in their
     * order.
     */
    public static void addCatas(List<RssCataInfo> retCatas, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = null;
            try {
                obj = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            RssCataInfo cata = new RssCataInfo();
            cata.setCode(obj.optString("cataid"));
            cata.setTitle(obj.optString("cataName"));
            cata.setDepth(obj.optInt("inserttime"));
            cata.setSortOrder(obj.optInt("sorder"));
            cata.setDescription(obj.optString("intro"));
            cata.setUrl(obj.optString("childUrl"));
            // The module slot holds what ModuleRegistry.indexOfModule returns for "resourceType",
            // stored through setCount.
            int slot = ModuleRegistry.indexOfModule(obj.optString("resourceType"));
            cata.setCount(slot);
            retCatas.add(cata);
        }
    }

    /**
     * Parses a bare JSON array of web apps into collections. Each object goes through parseWebApp,
     * is converted by DocumentConverter.toCollectionsInfo, and then gets its "order". A parse
     * error returns the collections gathered so far; the result is never null.
     */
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
                collection.setOrder(appObj.optInt("order"));
                collections.add(collection);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return collections;
    }

    /**
     * Fetches a page of micro videos and returns null when the fetch fails. Otherwise returns a
     * LoadResult that fillPagedInfo fills when result is 1, and appends one ObriBexInfo per
     * msg.list object to retVideos.
     */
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
                    // Keys go to the setters as written, for example "author" to setVideoUrl,
                    // "cover" to setAuthor and "playtimes" to setLevel.
                    info.setVideoUrl(videoObj.optString("author"));
                    info.setTitle(videoObj.optString("auIntroductor"));
                    info.setCategory(videoObj.optString("keyword"));
                    info.setAuthor(videoObj.optString("cover"));
                    info.setViewCount(videoObj.optInt("downloadTimes"));
                    info.setTimestamp(videoObj.optLong("inserttime"));
                    info.setShareUrl(videoObj.optString("iphoneAddr"));
                    info.setPreviewUrl(videoObj.optString("longer"));
                    info.setThumbnail(videoObj.optString("path"));
                    info.setLevel(videoObj.optInt("playtimes"));
                    info.setSource(videoObj.optString("source"));
                    info.setDescription(videoObj.optString("summary"));
                    info.setName(videoObj.optString("unit"));
                    info.setTags(videoObj.optString("videoName"));
                    info.setImageUrl(videoObj.optString("videodxid"));
                    retVideos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the newspaper channels as collection entries of type 2, each holding dxid, npName
     * and cover. Never returns null: a failed fetch, result 0 or a parse error returns the list as
     * built so far.
     */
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
                    JSONObject scribe = array.optJSONObject(i);
                    RssCollectionsInfo sub = new RssCollectionsInfo();
                    sub.setAuthor(scribe.optString("dxid"));
                    sub.setTitle(scribe.optString("npName"));
                    sub.setCover(scribe.optString("cover"));
                    sub.setType(2);
                    list.add(sub);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fetches the link set for one book's detail page. Once the fetch succeeds it appends exactly
     * one BookDetailUrlInfo to infos. It returns the server's error text only when "flag" is 0.
     * For example, {"flag":1} returns null, and {} returns "" because the absent flag reads as 0
     * and the absent error as empty.
     */
    public static String parseBookDetailUrls(String url, List<BookDetailUrlInfo> infos) {
        BookDetailUrlInfo info = new BookDetailUrlInfo();
        String msg = null;
        JSONObject object;
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return null;
        }

        try {
            // The body may carry a fixed HTML comment before the JSON. It is removed first so that
            // the text passed to JSONObject starts with the JSON itself.
            if (response.contains("<!-- 为IPhone提供的辨别图书详细信息页的一些功能，存在则显示相应的链接 -->")) {
                response = response.replace("<!-- 为IPhone提供的辨别图书详细信息页的一些功能，存在则显示相应的链接 -->",
                        "");
                object = new JSONObject(response);
            } else {
                object = new JSONObject(response);
            }
            info.setGcUrl(object.optString("gcurl"));
            info.setReadUrl(object.optString("readurl"));
            info.setDownUrl(object.optString("downurl"));
            info.setEpubUrl(object.optString("epuburl"));
            info.setFirstUrl(object.optString("firsturl"));
            info.setOtherGcUrl(object.optString("othergcurl"));
            info.setWenzhaiUrl(object.optString("wenzhaiurl"));
            info.setCommentUrl(object.optString("commenturl"));
            info.setRecommendBuy(object.optString("recommendbuy"));
            if (object.optInt("flag") == 0) {
                msg = object.optString("error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The info is added even when parsing failed, so in that case infos gets an object with no
        // fields set.
        infos.add(info);
        return msg;
    }

    /**
     * Fetches audio collections as entries of type 4. Unlike parseChannelCollections, "msg" is
     * itself the array. "itemCount" is kept as the revision and "author" as the source.
     */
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
                JSONArray array = obj.optJSONArray("msg");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject scribe = array.optJSONObject(i);
                    RssCollectionsInfo sub = new RssCollectionsInfo();
                    sub.setAuthor(scribe.optString("dxid"));
                    sub.setTitle(scribe.optString("audioName"));
                    sub.setRevision(scribe.optInt("itemCount"));
                    sub.setCover(scribe.optString("cover"));
                    sub.setSource(scribe.optString("author"));
                    sub.setDescription(scribe.optString("describe"));
                    sub.setType(4);
                    list.add(sub);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads share parameters from a response string. Returns null for a null or empty string.
     * Otherwise returns a WebViewerParams, which stays empty when the JSON does not parse. The
     * integer "type" goes to the width slot.
     */
    public static WebViewerParams parseWebParams(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        WebViewerParams params = new WebViewerParams();
        try {
            JSONObject object = new JSONObject(response);
            params.setUrl(object.optString("url"));
            params.setAuthor(object.optString("imgUrl"));
            params.setWidth(object.optInt("type"));
            params.setSummary(object.optString("content"));
            params.setTitle(object.optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Fetches cover data into a ResourceLink: adrcover as the URL, chnlUuid as the author and
     * iphcover as the title. Returns null when the fetch fails or the body does not parse.
     */
    public static ResourceLink parseCoverInfo(String url) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return null;
        }
        ResourceLink link = null;
        try {
            JSONObject object = new JSONObject(response);
            link = new ResourceLink();
            link.setUrl(object.optString("adrcover"));
            link.setAuthor(object.optString("chnlUuid"));
            link.setTitle(object.optString("iphcover"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return link;
    }

    /**
     * Reads web-viewer settings. Unlike parseWebParams, it creates the object only after parsing,
     * so bad JSON gives null, and the failure is swallowed without a log. "checkLogin" is kept in
     * the height slot and "loadType" in the width slot.
     */
    public static WebViewerParams parseWebViewerParams(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        WebViewerParams params = null;
        try {
            JSONObject object = new JSONObject(response);
            params = new WebViewerParams();
            params.setHeight(object.optInt("checkLogin"));
            params.setWidth(object.optInt("loadType"));
            params.setTitle(object.optString("title"));
            params.setUrl(object.optString("webUrl"));
            // A shared page's description and image, under the keys parseWebParams reads them by.
            params.setSummary(object.optString("content"));
            params.setAuthor(object.optString("imgUrl"));
        } catch (JSONException e) {
        }
        return params;
    }

    /**
     * Fetches url and packs the outcome into a SelectableItem. The "result" code goes in the
     * selected index. The label is "msg" when that code is 1 and "errorMsg" otherwise. Bad JSON
     * returns an empty item, because the item is created before parsing; a failed fetch returns
     * null.
     */
    public static SelectableItem parseSimpleResult(String url) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return null;
        }
        SelectableItem result = null;
        try {
            result = new SelectableItem();
            JSONObject object = new JSONObject(response);
            result.setSelectedIndex(object.optInt("result"));
            if (result.getSelectedIndex() == 1) {
                result.setLabel(object.optString("msg"));
            } else {
                result.setLabel(object.optString("errorMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches a page of library entries. Each BestLibsInfo is wrapped alone in a new map under the
     * key "bestLibsInfo" before it is added to datas, so entries are read back with that key.
     * Returns null on a failed fetch, and a LoadResult with page count 0 on result 0.
     */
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
                    info.setId(libObj.optInt("id"));
                    info.setContent(libObj.optString("content"));
                    info.setUserName(libObj.optString("displayName"));
                    info.setGoodSize(libObj.optInt("goodSize"));
                    info.setImageUrl(libObj.optString("image"));
                    info.setInsertTime(libObj.optLong("insertTime"));
                    info.setNumber(libObj.optString("number"));
                    info.setPhone(libObj.optString("phone"));
                    info.setSchoolId(libObj.optInt("schoolId"));
                    info.setSchoolName(libObj.optString("schoolName"));
                    // "isCheck" is stored through setCheckMsg and "checkMsg" through setExtra.
                    info.setCheckMsg(libObj.optInt("isCheck"));
                    info.setExtra(libObj.optString("checkMsg"));
                    info.setOrders(libObj.optString("orders"));
                    infoMap.put("bestLibsInfo", info);
                    // Entries added before a JSON failure stay in datas, even though the method
                    // then returns null.
                    datas.add(infoMap);
                }
                result.setTotalCount(msg.optInt("allCount"));
                result.setPage(msg.optInt("page"));
                result.setPageCount(msg.optInt("pageCount"));
                result.setPageSize(msg.optInt("pageSize"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // a list that failed to parse yields no page info at all
            result = null;
        }

        return result;
    }

    /**
     * Fetches newspaper areas and returns a count, not a status. Returns 0 on a failed fetch or
     * result 0, otherwise the length of msg.list. The counter grows before the null check, so
     * [obj, null, obj] returns 3 while adding only two NPAreaInfo items.
     */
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
                    size++;
                    JSONObject areaObj = array.optJSONObject(i);
                    if (areaObj == null)
                        continue;
                    NPAreaInfo item = new NPAreaInfo();
                    item.setAreaId(areaObj.optInt("areaid"));
                    item.setAreaName(areaObj.optString("areaname"));
                    item.setPaperSize(areaObj.optInt("paperSize"));
                    resList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Appends parseWebApp's result for each object in appsArray to apps. A null array and
     * non-object slots add nothing.
     */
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

    /**
     * Fetches the area and school tree and sends areas to result, schools to nodes and city groups
     * to regions. Returns null on success, unless parseCityTree reports an error text. Returns the
     * server's "msg" text on result 0. Returns a fixed failure text for a failed fetch, bad JSON
     * or any other code.
     */
    public static String parseAreaList(String url, List<AreaInfo> result, List<SchoolInfo> nodes,
            List<CityInfo> regions) {
        String response = NetworkUtils.fetchResponse(url);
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
                // The tree walk starts at level 1 with parent id -1, so top-level groups record -1
                // as their parent.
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

    /**
     * Fetches the part of the area data chosen by type. "provinces" fills areas, region nodes and
     * the city tree, and stores the server's "version" in errHolder.message. "provinceId" and
     * "searchWord" fill only nodes, from "unitsJson". A fixed no-change text is returned when
     * JsonUtil.allEmpty reports the arrays empty, and result 0 returns the server's msg. A failed
     * fetch, bad JSON, other codes and an unknown type return a fixed failure text.
     */
    public static String parseAreaListByType(String url, List<AreaInfo> result, List<SchoolInfo> nodes,
            ArrayList<RegionInfo> dnodes, List<CityInfo> regions, SyncErrorHolder errHolder, String type) {
        String response = NetworkUtils.fetchResponse(url);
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
                    // The version is stored before the empty check, so a no-change answer still
                    // gives the caller the server's version.
                    errHolder.message = msgObj.optString("version");
                    if (JsonUtil.allEmpty(tArryUnits, tArryDnodes, tArrySchools))
                        return "数据为变化";
                    if (tArryDnodes != null && tArryDnodes.length() > 0) {
                        parseNodes(tArryDnodes, dnodes);
                    }
                    // Runs only after dnodeList was handled. A missing areaList or showList is
                    // skipped.
                    for (int i = 0; tArryUnits != null && i < tArryUnits.length(); i++) {
                        JSONObject statusObj = tArryUnits.optJSONObject(i);
                        if (statusObj != null) {
                            result.add(parseArea(statusObj));
                        }
                    }
                    // Success returns null, or parseCityTree's error text. A missing showList is
                    // skipped and counts as success.
                    return tArrySchools == null ? null
                            : parseCityTree(tArrySchools, nodes, regions, 1, -1);
                } else if ("provinceId".equals(type)) {
                    JSONArray tArrySchools = msgObj.optJSONArray("unitsJson");
                    if (JsonUtil.allEmpty(tArrySchools))
                        return "数据为变化";
                    int id = msgObj.optInt("provinceId");
                    // Schools get city id -2 and the response's provinceId as their province id; a
                    // missing provinceId gives 0.
                    return parseSchoolTree(tArrySchools, nodes, -2, id);
                } else if ("searchWord".equals(type)) {
                    JSONArray tArrySchools = msgObj.optJSONArray("unitsJson");
                    if (JsonUtil.allEmpty(tArrySchools))
                        return "数据为变化";
                    // Search hits get -2 as both their city id and their province id.
                    return parseSchoolTree(tArrySchools, nodes, -2, -2);
                }
            } else if (resultCode == 0) {
                return obj.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "未知错误";
    }

    /**
     * Fetches the detail of one item and fills it into info in place. The URL is
     * ApiUrls.rssItemInfoSiteUrl formatted with info's author and pubDate. parseNewsList fills
     * those two with newsid and id, and parseRecentNews with chnlUuid and id. Parse errors,
     * including a missing msg, are thrown to the caller. When the method returns, it returns true.
     */
    public static boolean fetchNewsDetail(RssChannelItemInfo info) throws JSONException {
        String url = String.format(ApiUrls.rssItemInfoSiteUrl, info.getAuthor(), info.getPubDate());
        String resutlJson = NetworkUtils.fetchResponse(url);
        JSONObject msgObj = new JSONObject(resutlJson).getJSONObject("msg");
        info.setArticle(msgObj.optString("infoUrl"));
        info.setContent(msgObj.optString("title"));
        info.setCover(msgObj.optString("description"));
        info.setSource(msgObj.optString("pubDate"));
        info.setTag(msgObj.optString("channel"));
        info.setCount(info.getCount());
        return true;
    }

    /**
     * Turns each object in nodes into a RegionInfo built from its "type" and "id" and appends it
     * to dnodes. The "sing" key picks the level: "area", "province" or "school". Any other value
     * leaves the level as RegionInfo set it. The list is filled in place, and the return value is
     * null.
     */
    public static ArrayList<RegionInfo> parseNodes(JSONArray nodes, ArrayList<RegionInfo> dnodes) {
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject statusObj = nodes.optJSONObject(i);
            if (statusObj != null) {
                int id = statusObj.optInt("id");
                String type = statusObj.optString("type");
                String sign = statusObj.optString("sing");
                RegionInfo area = new RegionInfo(type, id);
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
        return null;
    }

    /**
     * Walks a nested tree recursively. Each "list" node becomes a CityInfo whose id is the hash of
     * showName, whose parent is currentid and whose level is the given one; its children are
     * walked first, with level + 1 and the new id. Each "school" node goes to addSchool with
     * currentid as its city id, and other nodes are ignored. Returns null, or a fixed error text
     * at the first bad element or school, leaving earlier entries in place.
     */
    public static String parseCityTree(JSONArray array, List<SchoolInfo> schools,
            List<CityInfo> regions, int level, int currentid) {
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

            if (dataType.equals("list")) {
                CityInfo city = new CityInfo();

                String name = aObj.optString("showName");
                city.setName(name);

                int id = name.hashCode();
                city.setId(id);

                city.setAreaCode(aObj.optInt("provinceId"));
                city.setLevel(level);
                city.setPinyin(aObj.optString("pinyin"));
                city.setPinyinShort(aObj.optString("simPin"));
                city.setParentId(currentid);
                city.setUuid(aObj.optInt("id"));
                city.setShortName(aObj.optString("type"));

                JSONArray aCityArryValues = aObj.optJSONArray("list");
                if (aCityArryValues != null) {
                    // Children are added before their parent. For showList [X with list [Y with
                    // list [school S]]] at level 1, regions receives Y (level 2, parent X's hash)
                    // and then X (level 1, parent -1), and S gets Y's hash as its city id. An
                    // error text from this nested call is not passed up.
                    parseCityTree(aCityArryValues, schools, regions, level + 1, id);
                    int pool = aCityArryValues.length();
                    // The status slot holds the number of direct children, schools and sub-groups
                    // alike.
                    city.setStatus(pool);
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
        return msg;
    }

    /**
     * Walks a flat array and adds every "school" node through addSchoolWithRegion with the given
     * city and province ids. Other nodes and any nesting are ignored. Stops with a fixed error
     * text at the first bad element, or at a school node that lacks its "school" object.
     */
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

    /**
     * Works like addSchool and also stores idSchoolParent as the province id. A missing "school"
     * object throws JSONException before anything is added.
     */
    public static void addSchoolWithRegion(List<SchoolInfo> schools, JSONObject aSchool,
            int currentid, int idSchoolParent) throws JSONException {
        if (aSchool == null) {
            return;
        }
        SchoolInfo school = new SchoolInfo();
        school.setName(aSchool.optString("showName"));
        school.setCityId(currentid);
        school.setPinyin(aSchool.optString("pinyin"));
        school.setUuid(aSchool.optInt("id"));
        school.setSimPin(aSchool.optString("simPin"));
        school.setType(aSchool.optString("type"));
        school.setProvinceId(idSchoolParent);
        JSONObject sObj = aSchool.getJSONObject("school");
        school.setId(sObj.optInt("schoolId"));
        school.setLogo(sObj.optString("logoimg"));
        school.setAreaId(sObj.optInt("areaId"));
        school.setLoginWay(sObj.optInt("loginWay"));
        school.setCasUrl(sObj.optString("casUrl"));
        String loginNote = sObj.optString("loginnote");
        if (loginNote != null) {
            String strs[] = StringUtils.split(loginNote, ";");
            if (strs.length > 0) {
                school.setUsernameNote(strs[0]);
            }
            if (strs.length > 1) {
                school.setPasswordNote(strs[1]);
            }
            if (strs.length > 2) {
                school.setLoginNote(strs[2]);
            }
        }
        try {
            school.setOpacUrl(sObj.optString("phoneOpacUrl"));
            if (school.getUsernameNote() != null) {
                String param = NetworkUtils.encodeParam(school.getUsernameNote());
                if (param != null) {
                    param = URLEncoder.encode(param, "utf-8");
                    school.setDomain(param);
                } else {
                    school.setDomain("");
                }
            } else {
                school.setDomain("");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        schools.add(school);
    }

    /**
     * Builds SchoolInfo entries from a flat array with fewer fields than addSchool. It sets the
     * name, plus, from the optional "school" object, the ids, login way, CAS URL, login-note
     * parts, logo and opac URL. No uuid, pinyin or domain is set. An entry with no "school" object
     * still yields a school with only its name, and a JSON error returns the schools built so far.
     */
    public static List<SchoolInfo> parseSchoolArray(JSONArray aSchoolArray) {
        List<SchoolInfo> schools = null;
        try {
            schools = new ArrayList<SchoolInfo>();
            for (int i = 0; i < aSchoolArray.length(); i++) {
                JSONObject aObj = (JSONObject) aSchoolArray.get(i);
                SchoolInfo school = new SchoolInfo();
                school.setName(aObj.optString("showName"));
                JSONObject sObj = aObj.optJSONObject("school");
                if (sObj != null) {
                    school.setAreaId(sObj.optInt("areaId"));
                    school.setId(sObj.optInt("schoolId"));
                    school.setLoginWay(sObj.optInt("loginWay"));
                    school.setCasUrl(sObj.optString("casUrl"));
                    String loginNote = sObj.optString("loginnote");

                    if (loginNote != null) {
                        String strs[] = StringUtils.split(loginNote, ";");
                        if (strs.length > 0) {
                            school.setUsernameNote(strs[0]);
                        }
                        if (strs.length > 1) {
                            school.setPasswordNote(strs[1]);
                        }
                        if (strs.length > 2) {
                            school.setLoginNote(strs[2]);
                        }
                    }
                    school.setLogo(sObj.optString("logoimg"));
                    school.setOpacUrl(sObj.optString("phoneOpacUrl"));
                }
                schools.add(school);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return schools;
    }

    /**
     * Fetches one page of channels for module and returns the response's totalPage. Returns 0 when
     * the fetch, the parse or the channelList lookup fails. Each channel is routed by "isCata": 1
     * makes a catalogue through parseCata, and 0 makes a web app for module 15 or a channel item
     * for 5, 16 or 17. Non-object entries are skipped.
     */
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
            // Channels that match no branch, such as isCata 0 with module 3, leave res null and
            // are not added. retChannels can therefore hold fewer entries than channelList.
            if (res != null)
                retChannels.add(res);
        }
        return totalPage;
    }

    /**
     * Builds an RssChannelInfo from a channel object, keeping the module number in the status slot
     * and "uuid" as the author.
     */
    public static IResourceInfo parseChannelItem(JSONObject channel, int module) {
        RssChannelInfo info = new RssChannelInfo();
        info.setStatus(module);
        info.setCategory(channel.optString("cataName"));
        info.setLink(channel.optString("channel"));
        info.setImage(channel.optString("imgUrl"));
        info.setSort(channel.optInt("sorder"));
        info.setAuthor(channel.optString("uuid"));
        info.setUrl(channel.optString("url"));
        info.setChannelId(channel.optString("cataId"));
        return info;
    }

    /**
     * Fetches an audio page in the same shape as parseVideoList: paging from pageInfo and items
     * from audioList. Each item becomes an AudioInfo appended to retAudios.
     */
    public static PageState parseAudioList(String url, List<AudioInfo> retAudios) {
        PageState page = new PageState();
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return page;
        }

        try {
            JSONObject msg = new JSONObject(response);
            JSONObject pageInfo = msg.getJSONObject("pageInfo");
            page.setTotal(pageInfo.optInt("count"));
            page.setPage(pageInfo.optInt("cpage"));
            page.setCount(pageInfo.optInt("pages"));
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
                audio.setName(audioObj.optString("audioName"));
                audio.setItemCount(audioObj.optInt("itemCount"));
                audio.setCataId(audioObj.optString("cataid"));
                audio.setSummary(audioObj.optString("describe"));
                retAudios.add(audio);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Parses an already-fetched response into apps and accounts and returns its "result". The
     * lists are filled only when result is 1 and msg is an array. Each msg entry is routed by
     * "apptype": 0 reads loginList into accounts, 1 reads list into apps and 2 reads applist into
     * apps. Other types are skipped.
     */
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

    /**
     * Copies one app object into a WebAppInfo using the pairing written here, for example "appid"
     * through setTitle, "appname" through setCover and "appurl" through setAuthor. enabled is true
     * only when "isWebapp" is 1. The link comes from otherConfig.appmsg when otherConfig is
     * present.
     */
    public static WebAppInfo parseWebApp(JSONObject itemObj) {
        WebAppInfo webApp = new WebAppInfo();
        webApp.setTitle(itemObj.optString("appid"));
        webApp.setCover(itemObj.optString("appname"));
        webApp.setAuthor(itemObj.optString("appurl"));
        webApp.setVersion(itemObj.optInt("available"));
        webApp.setSummary(itemObj.optString("androidphoneimage"));
        webApp.setIcon(itemObj.optString("androidphonelogo"));
        webApp.setState(itemObj.optInt("needLogin"));
        webApp.setRank(itemObj.optInt("needRegist"));
        webApp.setCount(itemObj.optInt("loginId"));
        webApp.setType(itemObj.optInt("bind"));
        webApp.setPriority(itemObj.optInt("focus"));
        webApp.setEnabled(itemObj.optInt("isWebapp") == 1 ? true : false);
        webApp.setPosition(itemObj.optInt("useClientTool"));

        JSONObject otherConfig = itemObj.optJSONObject("otherConfig");
        if (otherConfig != null) {
            webApp.setLink(otherConfig.optString("appmsg"));
        }

        return webApp;
    }

    /**
     * Appends one AccountInfo per object in array. The optional loginNote object supplies the
     * info, user name and password. A null array adds nothing.
     */
    public static void addAccounts(List<AccountInfo> retAccounts, JSONArray array) {
        if (array == null)
            return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject accountObj = array.optJSONObject(i);
            if (accountObj == null)
                continue;

            AccountInfo account = new AccountInfo();
            account.setLoginId(accountObj.optInt("loginId"));
            account.setUrl(accountObj.optString("url"));
            account.setEncodeSize(accountObj.optInt("encodeSize"));
            account.setEncodeType(accountObj.optString("encodeType"));

            JSONObject noteObj = accountObj.optJSONObject("loginNote");
            if (noteObj != null) {
                account.setInfo(noteObj.optString("info"));
                account.setUserName(noteObj.optString("userName"));
                account.setPassword(noteObj.optString("passWord"));
            }
            retAccounts.add(account);
        }
    }

    /**
     * Fetches one search hit into result and returns the "result" code. On 1 the fields come from
     * msg, with "bookNum" as ssid and "path" as url. On any other code only the errorMsg is
     * stored. A failed fetch returns 0 and leaves result untouched.
     */
    public static int parseSearchResult(String url, SearchResultInfo result) {
        int size = 0;
        String response = NetworkUtils.fetchResponse(url);
        if (response == null)
            return size;

        try {
            JSONObject obj = new JSONObject(response);
            size = obj.optInt("result", 0);
            if (size == 1) {
                JSONObject msg = obj.getJSONObject("msg");
                result.setSsid(msg.optString("bookNum"));
                result.setAuthor(msg.optString("author"));
                result.setTitle(msg.optString("title"));
                result.setCover(msg.optString("cover"));
                result.setUrl(msg.optString("path"));
            } else {
                result.setMessage(obj.optString("errorMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Copies the four paging fields of msg into result; absent fields become 0. parseNamedList,
     * parseCourseRecommend and parseMicroVideos use it. parseBestLibs sets the same fields inline,
     * and parseUploadResults sets them from its own keys.
     */
    public static void fillPagedInfo(LoadResult result, JSONObject msg) {
        result.setTotalCount(msg.optInt("allCount"));
        result.setPage(msg.optInt("page"));
        result.setPageSize(msg.optInt("pageSize"));
        result.setPageCount(msg.optInt("pageCount"));
    }

    /**
     * Fetches url and returns a text. A failed fetch gives a fixed connection-failure text, result
     * 0 gives errorMsg, and result 1 gives "$" followed by msg, so "ok" comes back as "$ok". Other
     * codes and bad JSON return null.
     */
    public static String parseMessage(String url) {
        String response = NetworkUtils.fetchResponse(url);
        if (response == null) {
            return "连接服务器失败";
        }

        String msg = null;
        try {
            JSONObject obj = new JSONObject(response);
            int result = obj.optInt("result");
            if (result == 0) {
                msg = obj.optString("errorMsg");
            } else if (result == 1) {
                msg = "$" + obj.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * Fetches a reward list and writes it as HTML into msg. Returns 0 on a failed fetch, result 0,
     * a msg status other than 2 or an empty rewards array. When the list is written it returns 2,
     * the status value. A result code other than 0 or 1 is returned as it is.
     */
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
                if (result != 2) {
                    return 0;
                } else {
                    JSONArray rewards = msgObj.getJSONArray("rewards");
                    if (rewards == null || rewards.length() <= 0) {
                        return 0;
                    }

                    // A first pass finds the longest school name and the longest display name
                    // across all users. The second pass uses these lengths to pad every column to
                    // the same width.
                    int schoolLen = 0;
                    int userLen = 0;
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
                        // The second pass uses getJSONObject and getJSONArray, which throw on a
                        // non-object entry or a missing users array. That ends parsing and returns
                        // 0, leaving the text written so far in msg.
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
                                    // Each name is padded with full-width spaces up to its
                                    // column's longest length plus two. For example, with
                                    // schoolLen 6, a four-character school name gets four spaces.
                                    for (int z = 0; z < schoolLen + 2 - schoolName.length(); z++) {
                                        msg.append("　");
                                    }
                                }
                                String displayName = userObj.optString("displayName");
                                msg.append(displayName);
                                if (displayName.length() <= userLen) {
                                    for (int z = 0; z < userLen + 2 - displayName.length(); z++) {
                                        msg.append("　");
                                    }
                                }
                                msg.append(userObj.optString("phone"));
                                msg.append("</font>");
                                // Line breaks go only between users and a paragraph tag only
                                // between rewards, so no separator follows the last entry.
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
            size = result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Fetches activity details into msg as StringBuffer values. Returns 1 only when result is 1
     * and msg is an object, after storing des, endTime, image, reward and startTime. On result 0
     * it stores errorMsg under "errorMsg" and returns 0. An empty body, bad JSON or any other code
     * also returns 0.
     */
    public static int parseActivityInfo(String url, HashMap<String, StringBuffer> msg) {
        String response = NetworkUtils.fetchResponse(url);
        JSONObject result = null;

        if (StringUtils.isEmpty(response)) {
        } else {
            try {
                result = new JSONObject(response);
                int resultCode = result.optInt("result");
                if (resultCode == 0) {
                    msg.put("errorMsg", new StringBuffer(result.optString("errorMsg")));
                } else if (resultCode == 1) {
                    JSONObject msgObj = result.optJSONObject("msg");
                    if (msgObj != null) {
                        msg.put("des", new StringBuffer(msgObj.optString("des")));
                        msg.put("endTime", new StringBuffer(msgObj.optString("endTime")));
                        msg.put("image", new StringBuffer(msgObj.optString("image")));
                        msg.put("reward", new StringBuffer(msgObj.optString("reward")));
                        msg.put("startTime", new StringBuffer(msgObj.optString("startTime")));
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

    /**
     * Works like fetchNewsDetail, but formats ApiUrls.npDetailContentUrl and also fills the
     * summary from "iphcover". The tag comes from "newsname" instead of "channel". JSON errors are
     * thrown to the caller.
     */
    public static boolean fetchNewsDetailWithCover(RssChannelItemInfo info) throws JSONException {
        String url = String.format(ApiUrls.npDetailContentUrl, info.getAuthor(), info.getPubDate());
        String resutlJson = NetworkUtils.fetchResponse(url);
        JSONObject msgObj = new JSONObject(resutlJson).getJSONObject("msg");
        info.setArticle(msgObj.optString("infoUrl"));
        info.setSummary(msgObj.optString("iphcover"));
        info.setContent(msgObj.optString("title"));
        info.setCover(msgObj.optString("description"));
        info.setSource(msgObj.optString("pubDate"));
        info.setTag(msgObj.optString("newsname"));
        info.setCount(info.getCount());
        return true;
    }

    /**
     * Builds a detail record from an item plus the raw body fetched from url. The body is kept
     * unparsed as the digest and may be null when the fetch fails. A null url returns null. The
     * resource type is fixed at 1, and the other fields are copied from info.
     */
    public static RssNewsDetailInfo buildNewsDetail(RssChannelItemInfo info, String url) {
        RssNewsDetailInfo detail = new RssNewsDetailInfo();
        if (url == null)
            return null;
        String response = NetworkUtils.fetchResponse(url);
        detail.setDigest(response);
        detail.setResourceType(1);
        // The item id is the key the site store saves the detail under.
        detail.setSiteId(info.getPubDate());
        detail.setPubDate(info.getPubDate());
        detail.setArticle(info.getArticle());
        detail.setCover(info.getCover());
        detail.setContent(info.getContent());
        detail.setSource(info.getSource());
        detail.setImageUrl(info.getImageUrl());
        detail.setSourceUrl(info.getSourceUrl());
        detail.setCount(info.getCount());
        detail.setSummary(info.getSummary());
        detail.setAuthor(info.getAuthor());
        detail.setFlag(info.getFlag());
        detail.setRemark(info.getRemark());
        return detail;
    }
}
