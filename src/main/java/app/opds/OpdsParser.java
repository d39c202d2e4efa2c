/*
 * Turns JSON responses from the catalog API into app models. Every method passes its string
 * argument to NetworkUtils.fetchResponse and parses the body that comes back, reusing the same
 * variable. A null body or a failing "result" flag ends the method early. Records sit in the
 * "list" array of the "msg" object and are copied field by field into BookInfo, OpdsBookEntry,
 * OpdsFeed or RssCataInfo objects; a JSONException is caught and printed.
 */
package app.opds;

import app.document.bridge.QuadValues;
import app.document.parse.HashUtils;
import app.opds.model.OpdsEntry;
import app.opds.model.OpdsBookEntry;
import app.opds.model.OpdsFeed;
import app.util.NetworkUtils;
import app.download.util.StringUtils;

import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.document.RssCataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpdsParser {

	/**
	 * Fills feed from one catalog page and returns true on success; any nonzero result is
	 * accepted. Items of type 1 become BookInfo, and any other type becomes an OpdsBookEntry read
	 * from the nested "series" object. feed.entries is set only after the whole list is read, but
	 * feed.name and feed.nextPage may already be set when an item fails.
	 */
	public static boolean parseCatalogInfo(String url, OpdsFeed feed) {
		url = NetworkUtils.fetchResponse(url);
		if (url == null)
			return false;

		try {
			JSONObject jsonObj = new JSONObject(url);
			int result = jsonObj.optInt("result");
			if (result == 0)
				return false;
			JSONObject msgObj = jsonObj.optJSONObject("msg");
			feed.name = msgObj.optString("name");
			feed.nextPage = msgObj.optString("image");
			JSONArray arr = msgObj.optJSONArray("list");
			List<OpdsEntry> entries = new ArrayList<OpdsEntry>();

			for (int i = 0; i < arr.length(); i++) {
				JSONObject jsonObject = arr.optJSONObject(i);
				int type = jsonObject.getInt("type");
				if (type == 1) {
					BookInfo book = new BookInfo();
					book.setType(1);
					book.setAuthor(jsonObject.optString("author"));
					book.setBookPath(jsonObject.optString("bookPath"));
					book.setBookCover(jsonObject.optString("bookCover"));
					book.setIssued(jsonObject.optString("issued"));
					book.setDxid(jsonObject.optString("dxid"));
					book.setSummary(jsonObject.optString("summary"));
					book.setTitle(jsonObject.optString("title"));
					entries.add(book);
				} else {
					OpdsBookEntry book = new OpdsBookEntry();
					book.setType(2);
					JSONObject sub = jsonObject.optJSONObject("series");
					book.setBookCover(sub.optString("image2"));
					book.description = sub.optString("description");
					book.setTitle(sub.optString("name"));
					book.id = sub.optInt("id");
					entries.add(book);
				}

			}
			feed.entries = entries;
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Appends books to the caller's list and returns paging figures: allCount as min, pageCount as
	 * current, page as max and pageSize as last. Null comes back for no body, unparsable JSON or
	 * result 0. A JSONException while reading the list returns the QuadValues with none of these
	 * set, and any books added before it stay in the list.
	 */
	public static QuadValues parsePagedBooks(String url, List<BookInfo> list) {
		url = NetworkUtils.fetchResponse(url);
		if (url == null)
			return null;
		QuadValues values = null;
		try {
			JSONObject jsonObj = new JSONObject(url);
			int result = jsonObj.optInt("result");
			values = new QuadValues();
			if (result == 0)
				return null;
			JSONObject msgObj = jsonObj.optJSONObject("msg");
			JSONArray jsonArr = msgObj.optJSONArray("list");

			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				BookInfo book = new BookInfo();
				book.setAuthor(jsonObject.optString("author"));
				book.setBookPath(jsonObject.optString("bookPath"));
				book.setBookCover(jsonObject.optString("bookCover"));
				book.setIssued(jsonObject.optString("issued"));
				book.setDxid(jsonObject.optString("dxid"));
				book.setSummary(jsonObject.optString("summary"));
				book.setTitle(jsonObject.optString("title"));
				book.setCategory(jsonObject.optString("category"));
				list.add(book);
			}
			values.setMinValue(msgObj.optInt("allCount"));
			values.setCurrentValue(msgObj.optInt("pageCount"));
			values.setMaxValue(msgObj.optInt("page"));
			values.setLastValue(msgObj.optInt("pageSize"));
			return values;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return values;
	}

	/**
	 * Unlike the other methods, only result 1 counts as success, and a missing msg object gives
	 * false.
	 */
	public static boolean parseCatalogList(String url, List<OpdsFeed> feeds) {
		url = NetworkUtils.fetchResponse(url);
		if (url == null)
			return false;

		try {
			JSONObject jsonObj = new JSONObject(url);
			int result = jsonObj.optInt("result");
			if (result != 1)
				return false;
			JSONObject msgObj = jsonObj.optJSONObject("msg");
			if (msgObj != null) {
				JSONArray arr = msgObj.optJSONArray("list");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jsonObject = arr.optJSONObject(i);
					OpdsFeed feed = new OpdsFeed();
					// Each feed takes its url from "description", its count from "cataId" and
					// nextPage from "image".
					feed.url = jsonObject.optString("description");
					feed.name = jsonObject.optString("name");
					feed.count = jsonObject.optInt("cataId");
					feed.nextPage = jsonObject.optString("image");
					JSONArray bookArr = jsonObject.optJSONArray("list");
					List<OpdsEntry> entries = new ArrayList<OpdsEntry>();

					for (int j = 0; j < bookArr.length(); j++) {
						BookInfo book = new BookInfo();
						JSONObject subJson = bookArr.optJSONObject(j);
						book.setAuthor(subJson.optString("author"));
						book.setBookPath(subJson.optString("bookPath"));
						book.setBookCover(subJson.optString("bookCover"));
						book.setIssued(subJson.optString("issued"));
						book.setDxid(subJson.optString("dxid"));
						book.setSummary(subJson.optString("summary"));
						book.setTitle(subJson.optString("title"));
						if (!StringUtils.isBlank(book.getBookKey()))
							book.setBookKeyHash(String.valueOf(HashUtils.hashToInt(book.getBookKey())));
						entries.add(book);
					}
					feed.entries = entries;
					// Feeds are added as soon as they are built. A JSONException in a later feed
					// leaves the earlier ones in feeds while false is returned.
					feeds.add(feed);
				}

				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The returned list is never null; it is empty when there is no body, the result is 0 or the
	 * JSON cannot be parsed. Each list element is a plain string used as both key and name, with
	 * its position as index.
	 */
	public static List<RssCataInfo> parseRssCatalogs(String jsonString) {
		List<RssCataInfo> results = new ArrayList<RssCataInfo>();
		jsonString = NetworkUtils.fetchResponse(jsonString);
		if (jsonString == null)
			return results;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int result = jsonObject.optInt("result");
			if (result == 0)
				return results;
			JSONObject msg = jsonObject.optJSONObject("msg");
			JSONArray arr = msg.optJSONArray("list");
			for (int i = 0; i < arr.length(); i++) {
				RssCataInfo cata = new RssCataInfo();
				cata.setKey(arr.getString(i));
				cata.setName(arr.getString(i));
				cata.setIndex(i);
				results.add(cata);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}
}
