/*
 * Posts share text with the a.m.a.a API client and receives the outcome through its own callback
 * methods, so postShare always returns null.
 */
package app.weibo;

import java.util.Map;

public class WeiboPoster implements ApiRequest, a.m.a.a.b.e_2 {

	public a.m.a.a.a_2 httpClient;

	public void setHttpClient(a.m.a.a.a_2 httpClient) {
		this.httpClient = httpClient;
	}

	public a.m.a.a.a_2 getHttpClient() {
		return httpClient;
	}

	public WeiboPoster() {
		setHttpClient(new a.m.a.a.a_2());
	}
	
	public Map<String, Object> postShare(String token, String content, String url, String title,
			String liveId, String sourceId) {
		a.m.a.a.a.a_2 weiboApi = new a.m.a.a.a.a_2(httpClient);
		// A null or empty title calls a without a title, and a title starting with "http" goes to
		// b. Any other title goes to a as its second argument.
		if (title == null || title.equals("")) {
			weiboApi.a(content, (String) null, (String) null, this);
		} else if (title.startsWith("http")) {
			weiboApi.b(content, title, null, null, this);
		} else {
			weiboApi.a(content, title, null, null, this);
		}
		return null;
	}
	/**
	 * Errors are only printed, and b ignores results.
	 */
	@Override
	public void a(a.m.a.a.c_2 e) {
		e.printStackTrace();
	}

	@Override
	public void b(String result) {
		
	}
}
