/*
 * Fetches an OPDS feed over HTTP and hands back the raw response stream for the inherited parsing.
 * openStream builds a new client on each call and prepares it in order with createHttpClient,
 * applyCredentials and configureCookies. It then sends a GET to the shared static OpdsLoader.url
 * after passing it through encodeQuotes. Problems reach the UI only through the optional Handler:
 * message 1 carries a map for 401 or 403 replies, and message 2 carries an exception's text.
 */
package app.opds;

import android.os.Handler;
import android.os.Message;

import app.document.parse.AppConfig;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * AuthenticatedOpdsLoader is the OpdsLoader for feeds that may need HTTP
 * authentication.
 */
public class AuthenticatedOpdsLoader extends OpdsLoader {

	public String username;
	public String password;
	public Handler handler;
	public String searchQuery;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Credentials are registered only when both username and password are non-null. The scope has
	 * no host, any port and no realm, so they are offered to whichever server asks for them.
	 */
	public final void applyCredentials(DefaultHttpClient client) {
		boolean hasCredentials = (username != null && password != null);
		if (hasCredentials) {
			CredentialsProvider credentialsProvider = client.getCredentialsProvider();
			AuthScope authScope = new AuthScope(null, AuthScope.ANY_PORT, null);
			credentialsProvider.setCredentials(authScope, new UsernamePasswordCredentials(username, password));
		}
	}

	/**
	 * The request goes to the static OpdsLoader.url, which encodeQuotes rewrites in place, so
	 * every loader sees the encoded form afterwards. The body stream is returned even for a 401 or
	 * 403 reply, after the handler is told. Null comes back when url is null or the request
	 * throws.
	 */
	public InputStream openStream(String url) {
		InputStream inputStream = null;
		try {
			if (OpdsLoader.url != null) {
				OpdsLoader.url = encodeQuotes(OpdsLoader.url);
				DefaultHttpClient httpClient = createHttpClient();
				applyCredentials(httpClient);
				configureCookies(httpClient);

				HttpGet httpget = new HttpGet(OpdsLoader.url);
				HttpResponse response = httpClient.execute(httpget);
				inputStream = response.getEntity().getContent();
				notifyAuthFailure(response);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			notifyError(e);
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Each double-quoted run, quotes included, is URL-encoded as UTF-8, and every copy of it is
	 * replaced; for example q="war peace" becomes q=%22war+peace%22. Matching runs over the
	 * original string while result collects the replacements.
	 */
	public final String encodeQuotes(String substring) {
		String temp;
		Matcher matcher = Pattern.compile("\"[^\"]*\"").matcher(substring);
		String result = substring;
		while (matcher.find()) {
			temp = matcher.group();
			try {
				temp = URLEncoder.encode(temp, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				temp = "";
			}
			result = result.replace(matcher.group(), temp);
		}
		return result;
	}

	public void setSearchQuery(String query) {
		this.searchQuery = query;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSearchQuery() {
		return this.searchQuery;
	}

	/**
	 * The connection timeout is 10000 ms; no read timeout is set here.
	 */
	public DefaultHttpClient createHttpClient() {
		DefaultHttpClient httpClient;
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpProtocolParams.setUserAgent(params, AppConfig.userAgent);
		httpClient = new DefaultHttpClient(params);
		return httpClient;
	}

	/**
	 * Sends message code 2 with the exception's message text, or nothing when no handler is set.
	 */
	public final void notifyError(Exception e) {
		if (handler != null) {
			Message msg = handler.obtainMessage(2);
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public final void notifyAuthFailure(HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == 401 || statusCode == 403)// Unauthorized access
		{
			if (handler != null) {
				Message message = handler.obtainMessage(1);// Authentication
															// required
				Map<String, String> messageData = new HashMap<String, String>();
				// The map pairs the server's reason phrase with the url that was requested.
				messageData.put("message", response.getStatusLine().getReasonPhrase());
				messageData.put("path", OpdsLoader.url);
				message.obj = messageData;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Each client gets its own empty cookie store, and the lenient spec registered as "easy" is
	 * chosen as the cookie policy, so cookies are kept without validation.
	 */
	public final void configureCookies(DefaultHttpClient httpClient) {
		httpClient.setCookieStore(new BasicCookieStore());
		LenientCookieSpecFactory cookieSpecFactory = new LenientCookieSpecFactory(this);
		httpClient.getCookieSpecs().register("easy", cookieSpecFactory);
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, "easy");
	}
}
