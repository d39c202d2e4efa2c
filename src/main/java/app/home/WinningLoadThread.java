/*
 * Background thread that fetches the reward list from ApiUrls.rewardsUrl into a buffer and reports
 * to the activity's handler: message 0 when parseRewardList returns 0, otherwise message 1
 * carrying the buffered HTML as styled text.
 */
package app.home;

import android.text.Html;

import app.ApiUrls;
import app.util.ApiResponseParser;

import com.gartetor.ui.BestBeautifulLibWinningActivity;

public class WinningLoadThread extends Thread {
	public final BestBeautifulLibWinningActivity activity;

	public WinningLoadThread(BestBeautifulLibWinningActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		StringBuffer info = new StringBuffer();
		String url = ApiUrls.rewardsUrl;
		if (ApiResponseParser.parseRewardList(url, info) == 0) {
			BestBeautifulLibWinningActivity.getWinningHandler(activity).obtainMessage(0).sendToTarget();
		} else {
			// Html.fromHtml runs here on the worker thread, so the handler receives text that is
			// ready to display.
			CharSequence text = Html.fromHtml(info.toString());
			BestBeautifulLibWinningActivity.getWinningHandler(activity).obtainMessage(1, text).sendToTarget();
		}
	}
}
