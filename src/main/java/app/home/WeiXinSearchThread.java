/*
 * Runs a book search for a keyword off the main thread and reports back through the activity's
 * handler. The search result and parsed JSON string are stored on the activity, then message 1
 * carries the first matching BookDetailUrlInfo; with no match, message 3 is sent in school mode
 * and 4 otherwise.
 */
package app.home;

import app.animation.ScholarshipJsonParser;
import app.login.UserPreferences;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.ui.WeiXinLoadingActivity;

import java.util.ArrayList;
import java.util.List;

public class WeiXinSearchThread extends Thread {

	public final WeiXinLoadingActivity activity;
	public final String keyword;

	public WeiXinSearchThread(WeiXinLoadingActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	public void run() {
		try {
			// A fresh SearchResultInfo is stored first, and the same object is read back and
			// handed to parseBookDetail along with the empty resultInfoList.
			WeiXinLoadingActivity.setSearchResult(activity, new SearchResultInfo());
			List<BookDetailUrlInfo> resultInfoList = new ArrayList<BookDetailUrlInfo>();
			WeiXinLoadingActivity.setJsonString(activity, ScholarshipJsonParser.parseBookDetail(keyword, resultInfoList, WeiXinLoadingActivity.getSearchResult(activity)));
			
			if (resultInfoList.size() > 0) {
				// Only the first entry is sent even when several are found.
				BookDetailUrlInfo urlInfo = resultInfoList.get(0);
				WeiXinLoadingActivity.getHandler(activity).obtainMessage(1, urlInfo).sendToTarget();
			} else {
				if (UserPreferences.getMode(activity) != UserPreferences.MODE_SCHOOL) {
					WeiXinLoadingActivity.getHandler(activity).obtainMessage(4).sendToTarget();
				} else {
					WeiXinLoadingActivity.getHandler(activity).obtainMessage(3).sendToTarget();
				}
			}
		} catch (Exception e) {
			// Any failure is logged and reported to the handler as an empty result.
			e.printStackTrace();
			WeiXinLoadingActivity.getHandler(activity).obtainMessage(UserPreferences.getMode(activity) != UserPreferences.MODE_SCHOOL ? 4 : 3).sendToTarget();
		}
	}
}
