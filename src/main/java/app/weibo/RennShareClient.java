/*
 * Sets up the RennClient instance for this context with the app credentials, a wide read and
 * publish scope and bearer tokens; postShare returns null without sending anything.
 */
package app.weibo;

import android.content.Context;

import app.share.ShareConfig;

import com.renn.rennsdk.RennClient;

import java.util.Map;

public class RennShareClient implements ApiRequest {
	public RennClient rennClient;
	public a.m.a.a.a_2 httpClient;
	public Context context;
	
	public RennShareClient(Context context) {
		this.context = context;
		httpClient = new a.m.a.a.a_2();
		
		rennClient = RennClient.getInstance(context);
		rennClient.init(ShareConfig.QQ_APP_ID, ShareConfig.QQ_APP_KEY, ShareConfig.WEIBO_APP_SECRET);
		// The scope is one space-separated string of permission names.
		rennClient.setScope("read_user_blog read_user_photo read_user_status read_user_album read_user_comment read_user_share publish_blog publish_share send_notification photo_upload status_update create_album publish_comment publish_feed");
		rennClient.setTokenType("bearer");
	}
	
	public Map<String, Object> postShare(String token, String content, String url, String title,
			String liveId, String sourceId) {
		
		return null;
	}
}
