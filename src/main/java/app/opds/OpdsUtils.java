/*
 * Static helpers that classify an OpdsLink by its type, rel, href and title. Others derive server
 * and parent urls from the shared static OpdsLoader.url, and openUrlStream opens a plain GET
 * stream without credentials or cookies.
 */
package app.opds;

import java.io.InputStream;

import app.document.parse.AppConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class OpdsUtils {

	/**
	 * This tests if the link points to the signup url.
	 */
	public static boolean isSignupLink(OpdsLink link) {
		String href = link.getLinkhref();
		if (href != null && href.endsWith("signup")) {
			return true;
		}
		return false;
	}

	public static boolean isEntryLink(OpdsLink link) {
		String type = link.getLinktype();
		String rel = link.getLinkrel();
		String href = link.getLinkhref();
		String title = link.getTitle();
		// A link that passes here with rel alternate also passes isSubsectionLink, whose rel test
		// only excludes values containing "relate".
		if (type.contains("application/atom+xml")) {// Entry Link
													// rel=alternate type=application/atom+xml
													// href= full xml entry
			if (href.startsWith("http") && (rel.contains("alternate") || rel.contains("related"))
					&& title != null && !title.contains("Full entry") && !title.equals("")) {

				return true;
			}
		}
		return false;

	}

	public static boolean isTxtLink(OpdsLink link) {
		// The default type of a single space trims to empty, so it matches no file type here or in
		// the epub and pdf tests.
		if (link.linktype.trim().equals("application/txt"))
			return true;
		return false;
	}

	public static boolean isSubsectionLink(OpdsLink link) {
		String type = link.getLinktype();
		String rel = link.getLinkrel();
		String href = link.getLinkhref();
		if (type.contains("application/atom+xml")) {// Subsection Link rel=http
													// type= application/atom+xml
			if (href.startsWith("http") && !rel.contains("relate")) {
				return true;
			}
		}
		return false;
	}

	public static boolean isImageLink(OpdsLink link) {
		String type = link.getLinktype();
		String rel = link.getLinkrel();
		String href = link.getLinkhref();
		// && binds tighter than ||, so an image/png type is enough on its own, while the extension
		// test also needs an http href. Extensions are case-sensitive, so .JPG fails.
		if (href.startsWith("http") && (href.endsWith(".jpg") || href.endsWith(".png") || href.endsWith(".jpeg"))
				|| type.contains("image/png")) {
			return true;
		}
		return false;
	}

	public static boolean isEpubLink(OpdsLink link) {
		if (link.linktype.trim().equals("application/epub+zip"))
			return true;
		return false;
	}

	public static boolean isPdfLink(OpdsLink link) {
		if (link.linktype.trim().equals("application/pdf"))
			return true;
		return false;
	}

	/**
	 * This returns the server root of the currently loaded opds feed.
	 */
	public static String getServerRoot() {
		String scheme = OpdsLoader.url.startsWith("https://") ? "https://" : "http://";
		String result = OpdsLoader.url.replace(scheme, "");
		int end = result.indexOf("/");
		if (end != -1) {
			result = scheme + result.substring(0, end);
		} else {
			result = scheme + result;
		}
		return result;
	}

	/**
	 * Returns null for a null url or any failure. The 10000 ms connection timeout and user agent
	 * match AuthenticatedOpdsLoader.createHttpClient.
	 */
	public static InputStream openUrlStream(String url) {
		InputStream inputStream = null;
		try {
			if (url != null) {
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 10000);
				HttpProtocolParams.setUserAgent(params, AppConfig.userAgent);
				HttpClient httpClient = new DefaultHttpClient(params);
				HttpGet httpget = new HttpGet(url);
				HttpResponse response = httpClient.execute(httpget);
				inputStream = response.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * This returns the assumed parent path of the currently loaded opds feed.
	 */
	public static String getUrlParentPath() {
		// Cuts at the last slash, so .../a/b.xml gives .../a; the url must contain a slash.
		String result = OpdsLoader.url;
		int end = result.lastIndexOf("/");
		result = result.substring(0, end);
		return result;
	}

}
