/*
 * Posts share text through the a.k.d API, using a config built once from the fixed base URL and
 * the Tencent app id and key.
 */
package app.weibo;

import app.share.ShareConfig;

import java.util.Map;

public class JsonApiPoster implements ApiRequest {
	
	public String baseUrl; 
	public a.k.d.f.a_2 apiConfig;

	public JsonApiPoster() {
		baseUrl = "http://www.share-site.example";
		apiConfig = new a.k.d.f.a_2(baseUrl);
		apiConfig.f(ShareConfig.TENCENT_APP_ID);
		apiConfig.g(ShareConfig.TENCENT_APP_KEY);
	}
	
	public Map<String, Object> postShare(String token, String content, String url, String title,
			String liveId, String sourceId) {
		// Only content and title reach the call, while token, url, liveId and sourceId are
		// ignored. Any exception is printed and swallowed, so callers always get null.
		a.k.d.a.c_2 api = new a.k.d.a.c_2("2.a");
		try {
			if (title==null) {
				api.a(apiConfig, "json", content, "127.0.0.1");
			} else {
				api.a(apiConfig, "json", content, "127.0.0.1", title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	public a.k.d.f.a_2 getApiConfig() {
		return apiConfig;
	}
	
	public void setApiConfig(a.k.d.f.a_2 apiConfig) {
		this.apiConfig = apiConfig;
	}
}
