/*
 * Background task that follows HTTP 302 redirects from a starting URL by hand and returns the
 * final address. Each hop is a GET sent with the app's web user agent and any WebView cookies
 * stored for that address. The task's url field is only exposed through getUrl, while
 * doInBackground resolves its first argument. The listener receives the final address, or null
 * when the first request fails.
 */
package app.opds.task;

import android.webkit.CookieManager;
import android.webkit.URLUtil;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.document.parse.AppConfig;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class RedirectResolveTask extends AsyncTask2<String, Void, String> {

	public AsyncCallback listener;
	public String url;
	
	public RedirectResolveTask(String url, AsyncCallback callback) {
		this.listener = callback;
		this.url = url;
	}
	
	@Override
	public void notifyPreExecute() {
		if (listener != null)
			listener.onPreExecute();
	}
	
	/**
	 * Seeds the visited set with the start URL, so a redirect back to it ends the chain.
	 */
	public final String resolveRedirect(String url) {
		Set<String> visited = new HashSet<String>();
		visited.add(url);
		return resolveRedirect(url, visited);
	}

	private String resolveRedirect(String url, Set<String> visited) {
		// A new client is built for every hop, so no connection or cookie state carries over
		// between hops except the cookies read from CookieManager.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpProtocolParams.setUserAgent(client.getParams(),
		        AppConfig.webUserAgent);

		// redirects are followed by hand below, so the client must not follow them itself
		client.setRedirectHandler(new DefaultRedirectHandler() {

			@Override
			public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
				return false;
			}
		});

		HttpGet get = new HttpGet(url);
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are looked up for each hop's own address, so each host gets only the cookies
		// stored for it.
		String cookies = cookieManager.getCookie(url);
		if (cookies != null && cookies.trim().length() > 0) {
			get.addHeader("Cookie", cookies);
		}
		
		try {
			HttpResponse resp = client.execute(get);
			int statusCode = resp.getStatusLine().getStatusCode();
			// Only 302 is followed; any other status, including 301, 303 and 307, ends the chain
			// with the current url.
			if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
				Header locationHeader = resp.getFirstHeader("Location");
				String location = locationHeader.getValue();
				// A Location that is not a full URL is treated as a path on the scheme and host of
				// the current request; for example, /next becomes the same scheme and host with
				// path /next.
				if (!URLUtil.isValidUrl(location)) {
					URI uri = get.getURI();
					location = new URL(uri.getScheme(), uri.getHost(),
							location).toString();
				}
				// Each address is followed at most once and at most 20 hops are made, so a redirect
				// loop or an endless chain stops there. If a later hop fails, the last known
				// location is returned instead of null.
				if (!visited.add(location) || visited.size() > 20) {
					return location;
				}
				String next = resolveRedirect(location, visited);
				// If the next hop fails and returns null, this hop's location is used as the
				// answer.
				return next != null ? next : location;
			}
			return url;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
		}
		// Reached only after an exception, so at the first hop the whole result is null.
		return null;
	}

	public String getUrl() {
		return url;
	}
	
	@Override
	public String doInBackground(String... params) {
		String url = resolveRedirect(params[0]);
		return url;
	}
	
	@Override
	public void notifyProgress(Void... values) {
		if (isCancelled())
			return;

		if (listener != null)
			listener.onUpdateProgress(values[0]);
	}

	/** {@inheritDoc} */
	@Override
	public void notifyResult(String result) {
        super.notifyResult(result);

		if (listener != null)
			listener.onPostExecute(result);
	}
}
