/*
 * Fetches the message-center menu list for the user's school and reports back through the
 * activity's handler. Message 1 carries a list of MessageCenterMenu and message 2 an error text.
 * Every menu gets the page, pageSize and totalCount of the whole response, so those values are the
 * same across all items.
 */
package app.messagecenter;

import com.gartetor.R;
import com.gartetor.messagecenter.MessageCenterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.login.UserPreferences;
import app.util.NetworkUtils;

public class MenuLoader implements Runnable {
	public final MessageCenterActivity activity;

	public MenuLoader(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			int schoolId = UserPreferences.getSchoolId(this.activity);
			String url = String.format(Locale.getDefault(), "http://api.service.example/apis/message/" +
					"menus.jspx?unitid=%d&clientType=android", schoolId);
			
			String response = NetworkUtils.fetchResponse(url);
			// An empty or blank body counts as a network failure and is shown with the app's
			// network_error text.
			if (response == null || response.trim().equals("")) {
				MessageCenterActivity.getHandler(this.activity)
					.obtainMessage(2, 
							this.activity.getString(R.string.network_error))
					.sendToTarget();
				return;
			}
			
			JSONObject data = new JSONObject(response);
			int result = data.optInt("result", 0);
			// Any result other than 1, including a missing one, is an error; the server's errorMsg
			// is preferred over the generic text.
			if (result != 1) {
				String errorMsg = data.optString("errorMsg",
						this.activity.getString(R.string.network_error));
				MessageCenterActivity.getHandler(this.activity)
					.obtainMessage(2, errorMsg)
					.sendToTarget();
				return;
			}
			JSONObject msg = data.optJSONObject("msg");
			int page = msg.optInt("page", 0);
			int pageSize = msg.optInt("pageSize", 0);
			int totalCount = msg.optInt("totalCount", 0);
			JSONArray results = msg.optJSONArray("results");
			List<MessageCenterMenu> menus = new ArrayList<MessageCenterMenu>();
			for (int i = 0; i < results.length(); i++) {
				JSONObject item = results.optJSONObject(i);
				if (item != null) {
					MessageCenterMenu menu = new MessageCenterMenu();
					menu.setPage(page);
					menu.setPageSize(pageSize);
					menu.setTotalCount(totalCount);
					menu.setId(item.optInt("id", 0));
					menu.setName(item.optString("name", null));
					menu.setNeedLogin(item.optInt("needLogin", 0));
					menu.setUnitId(MessageCenterActivity.getUserId(this.activity));
					// Items without a nonzero id or a name are dropped, so the list may be shorter
					// than results, or empty.
					if (menu.getId() != 0 && menu.getName() != null) {
						menus.add(menu);
					}
				}
			}
			
			MessageCenterActivity.getHandler(this.activity)
				.obtainMessage(1, menus)
				.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			MessageCenterActivity.getHandler(this.activity)
				.sendEmptyMessage(2);
		}
	}

	
	
}
