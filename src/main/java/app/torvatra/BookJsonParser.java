/*
 * Builds a Book from a JSON object string, copying six fields. Malformed JSON throws JSONException
 * to the caller, while each absent or unreadable field falls back to a default instead of failing.
 */
package app.torvatra;

import com.elnoren.document.Book;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从Json字符串解析图书的属性 <br/>
 */

public class BookJsonParser {

	public static Book parseBook(final String jsonStr) throws JSONException {
		Book book = new Book();
		JSONObject bookJsonObj = new JSONObject(jsonStr);
		book.title = getJsonString(bookJsonObj, "title");
		book.ssid = getJsonString(bookJsonObj, "ssid");
		book.author = getJsonString(bookJsonObj, "author");
		book.bookType = getJsonInt(bookJsonObj, "bookType");
		book.bookPath = getJsonString(bookJsonObj, "bookPath");
		book.classify = getJsonString(bookJsonObj, "classify");

		return book;
	}

	public static String getJsonString(JSONObject jsonObj, String szKey) {

		String szResult;
		try {
			szResult = jsonObj.getString(szKey);
		} catch (JSONException e) {
			// A missing key gives null, and getJsonInt gives 0, so Book fields may hold these
			// defaults.
			szResult = null;
		}
		return szResult;
	}

	public static int getJsonInt(JSONObject jsonObj, String szKey) {

		int nRet;
		try {
			nRet = jsonObj.getInt(szKey);
		} catch (JSONException e) {
			nRet = 0;
		}
		return nRet;
	}
}
