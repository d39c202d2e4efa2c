/*
 * Looks up a book by name or ISBN through a search URL, parses the JSON reply into result items
 * and a set of detail links, and opens a screen chosen by how many results came back. search
 * drives the flow: it fetches the reply, strips a marker, parses it with parseResults and
 * parseDetailUrlInfo, then starts a list, detail or web-result activity through launchIntent.
 * search sets the searchUrl field, and startBookDetailActivity reads it, so a search must run
 * first. cancel sets a flag that search checks once, after parsing and before any screen opens.
 */
package app.scholarship.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.session.UrlConfig;
import app.download.util.StringUtils;
import app.util.NetworkUtils;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.ISBNSearchBookListActivity;
import com.gartetor.scholarship.ui.ISBNSearchWebResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IsbnSearcher {
    public Context context;
    public String searchUrl;
    /**
     * Checked only after parsing, so a cancel during the fetch still lets the request finish, but
     * no activity is started and search returns null.
     */
    public boolean cancelled;

    public IsbnSearcher(Context context) {
        this.context = context; 
    }

    public List<SearchResultInfo> search(String bookname, String apiversion) throws Exception {
    	// The name is URL-encoded as UTF-8 before it goes into the URL, and this encoded form is
    	// also what startBookListActivity receives as the ISBN extra.
    	bookname = URLEncoder.encode(bookname, "utf-8");
        // gcSearchUrl is a format string: the encoded name goes in first and the api version
        // second; the result is kept because the detail screen gets it as detailUrl.
        searchUrl = String.format(UrlConfig.gcSearchUrl, bookname, apiversion);
        String jsonString = NetworkUtils.fetchResponse(searchUrl);
        // A null or empty body returns null and opens no screen, which callers must tell apart
        // from an empty list.
        if (TextUtils.isEmpty(jsonString)) return null;
        final String s = "<!-- 为IPhone提供的辨别图书详细信息页的一些功能，存在则显示相应的链接 -->";
        // A fixed HTML comment string is removed from the reply so that only JSON text reaches the
        // JSONObject constructor.
        jsonString = jsonString.replace(s, "");
        JSONObject json = new JSONObject(jsonString);
        ArrayList<SearchResultInfo> searchResult = new ArrayList<SearchResultInfo>();

        parseResults(searchResult, json);
        BookDetailUrlInfo urlInfo = parseDetailUrlInfo(json);

        if (this.cancelled) return null;

        // Two or more results open the list screen. Exactly one opens its detail screen with the
        // whole JSON text. Zero falls back to a web page: gcurl if set, else errorurl, else an
        // exception. For example, one entry in bookinfo plus one in others makes two results and
        // opens the list screen.
        if (searchResult.size() > 1) {
            startBookListActivity(searchResult, urlInfo, bookname);
        } else if (searchResult.size() > 0) {
            SearchResultInfo item = searchResult.get(0);
            if (urlInfo == null)
                throw new Exception("no result exception");
            startBookDetailActivity(item, urlInfo, jsonString);
        } else {
        	//为空时，就显示网上的结果
            if (urlInfo == null)
                throw new Exception("no result exception");

            String url = urlInfo.getGcUrl();
            if (!StringUtils.isEmpty(url)) {
                startWebResultActivity(url);
            } else {
                if (StringUtils.isEmpty(urlInfo.getErrorUrl()))
                    throw new Exception("no result exception");
                startWebResultActivity(urlInfo.getErrorUrl());
            }
        }

        // Returns the parsed items after a screen has been started; an empty list means the
        // web-result screen was opened.
        return searchResult;
    }

    /**
     * optString yields an empty string for a missing key and optBoolean yields false, so absent
     * fields become empty or false rather than failing; year falls back to publishdate only when
     * year is empty.
     */
    public final SearchResultInfo parseSearchResult(final JSONObject itemJson) {
        SearchResultInfo item = new SearchResultInfo();

        item.setAuthor(itemJson.optString("author"));
        item.setCoverUrl(itemJson.optString("coverurl"));
        item.setIntroduce(itemJson.optString("introduce"));
        item.setPdfUrl(itemJson.optString("pdfurl"));
        item.setReadUrl(itemJson.optString("readurl"));
        item.setTitle(itemJson.optString("title"));
        item.setUrl(itemJson.optString("url"));
        item.setYear(itemJson.optString("year"));
        item.setPublisher(itemJson.optString("publisher"));
        item.setIsbn(itemJson.optString("isbn"));
        item.setSsnum(itemJson.optString("ssnum"));
        item.setDxid(itemJson.optString("dxid"));
        item.setStartPage(itemJson.optString("spage"));
        item.setPages(itemJson.optString("pages"));
        item.setHasFirst(itemJson.optBoolean("hasfirst"));
        if (StringUtils.isEmpty(item.getYear())) {
            item.setYear(itemJson.optString("publishdate")); 
        }
        item.setInterfDetailUrl(itemJson.optString("interfdetailurl"));
        return item;
    }

    public final void parseResults(final List<SearchResultInfo> results, final JSONObject json) {
        // Items from bookinfo come before items from others, so in the single-result case index 0
        // comes from whichever array holds the entry.
        addResults(results, json.optJSONArray("bookinfo"));
        addResults(results, json.optJSONArray("others"));
    }

    /**
     * Always builds a new object, and keys missing from the reply become empty strings.
     */
    public final BookDetailUrlInfo parseDetailUrlInfo(final JSONObject json) {
        BookDetailUrlInfo urlInfo = new BookDetailUrlInfo();
        urlInfo.setGcUrl(json.optString("gcurl"));
        urlInfo.setReadUrl(json.optString("readurl"));
        urlInfo.setDownUrl(json.optString("downurl"));
        urlInfo.setEpubUrl(json.optString("epuburl"));
        urlInfo.setFirstUrl(json.optString("firsturl"));
        urlInfo.setOtherGcUrl(json.optString("othergcurl"));
        urlInfo.setWenzhaiUrl(json.optString("wenzhaiurl"));
        urlInfo.setCommentUrl(json.optString("commenturl"));
        urlInfo.setRecommendBuy(json.optString("recommendbuy"));
        urlInfo.setErrorUrl(json.optString("errorurl"));
        return urlInfo;
    }

    public final void addResults(final List<SearchResultInfo> results, final JSONArray jsonArray) {
        // A missing array adds nothing, and entries that are not JSON objects are skipped instead
        // of failing the whole parse.
        if (jsonArray == null)
            return;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJson = jsonArray.optJSONObject(i);
            if (itemJson == null)
                continue;

            SearchResultInfo item = parseSearchResult(itemJson);
            results.add(item);
        }
    }

    public final void startBookListActivity(ArrayList<SearchResultInfo> searchResult, BookDetailUrlInfo urlInfo, String ISBN) {
        Intent intent = new Intent(context, ISBNSearchBookListActivity.class);
        intent.putParcelableArrayListExtra("searchResults", searchResult);
        intent.putExtra("bookDetailUrlInfo", urlInfo);
        intent.putExtra("type", 1);
        intent.putExtra("ISBN", ISBN);
        launchIntent(intent);
    }

    public final void startBookDetailActivity(SearchResultInfo searchResult, BookDetailUrlInfo urlInfo, String jsonString) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("bookDetailUrlInfo", urlInfo);
        intent.putExtra("searchResultInfo", searchResult);
        intent.putExtra("detailUrl", searchUrl);
        intent.putExtra("jsonString", jsonString);
        intent.putExtra(BookDetailActivity.KEY_DXID, searchResult.getDxid());
        
        // The d extra is the d query parameter of interfdetailurl, or an empty string when that
        // URL is empty.
        intent.putExtra("d", StringUtils.isEmpty(searchResult.getInterfDetailUrl()) ? "" : NetworkUtils.getUrlParam(searchResult.getInterfDetailUrl(), "d"));

        launchIntent(intent);
    }

    public final void startWebResultActivity(String url) {
        Intent intent = new Intent(context, ISBNSearchWebResult.class);
        intent.putExtra("gcUrl", url);
        launchIntent(intent);
    }

    public final void launchIntent(Intent intent) {
        context.startActivity(intent);
    }

    /**
     * The flag is never reset, so after a cancel every later search on this instance returns null
     * once parsing is done, without opening a screen.
     */
    public void cancel() {
        this.cancelled = true;
    }
}
