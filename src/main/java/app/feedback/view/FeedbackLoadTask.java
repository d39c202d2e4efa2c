/*
 * Loads feedback messages for a FeedbackActivity off the UI thread. It formats the feeds URL and
 * parses the messages. Each message is stamped with the current username and school id and stored
 * through the activity. It then records the last load id, clears the unread count and reloads. A
 * null or empty result sends handler message 1 instead, and any exception sends message 2. A read
 * mark is sent at the end.
 */
package app.feedback.view;

import app.ApiUrls;
import app.base.util.Logger;
import app.document.bridge.FeedbackMessage;
import app.login.UserPreferences;
import app.util.Settings2;

import com.gartetor.ui.settings.FeedbackActivity;

import java.util.List;

public class FeedbackLoadTask implements Runnable {
	public final FeedbackActivity activity;

	public FeedbackLoadTask(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			int lastId = 0;
			String url = ApiUrls.getFeedsUrl;
			boolean isScience = false;
			// A mode that differs from UserPreferences.mode selects the science variant, which
			// formats the URL with an empty string in place of the ssid.
			if (UserPreferences.getMode(activity) != UserPreferences.mode) {
				isScience = true;
			}
			List<FeedbackMessage> list = FeedbackParser.parseMessages(
					isScience ? String.format(url, "", FeedbackActivity.getUserId(activity), Settings2.status) : String.format(url, FeedbackActivity.getSsid(activity), FeedbackActivity.getUserId(activity), Settings2.status),
					isScience);
			
			if (list != null && list.size() > 0) {
				for (FeedbackMessage item : list) {
					item.setOwner(UserPreferences.getUsername(activity));
					item.setSchoolId(UserPreferences.getSchoolId(activity));
					FeedbackActivity.insertMessage(activity, item);
				}
				// lastId is taken from the final list element, so it depends on the parser's
				// ordering; it stays 0 when nothing was loaded.
				lastId = list.get(list.size() - 1).getId();
				if (lastId > 0) {
					FeedbackActivity.setLastLoadId(activity, "" + lastId);
					Logger.debug(FeedbackActivity.TAG, "mLastLoadId : " + FeedbackActivity.getUserId(activity));
					UserPreferences.setFeedbackLastLoadId(activity, FeedbackActivity.getUserId(activity));
					UserPreferences.setFeedbackUnreadCount(activity, 0);
				}
				FeedbackActivity.reloadOf(activity);
			} else {
				// 暂时没有信息
				FeedbackActivity.getHandler(activity).obtainMessage(1).sendToTarget();
			}
			// With no positive id loaded, the id whose read mark failed last time is marked instead,
			// and only when above zero.
			int unreadCount = FeedbackActivity.getMessageLimit(activity);
			if (lastId > 0) {
				FeedbackActivity.markRead(activity, lastId);
			} else if (unreadCount > 0) {
				FeedbackActivity.markRead(activity, unreadCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FeedbackActivity.getHandler(activity).obtainMessage(2).sendToTarget();
		}
	}
}
