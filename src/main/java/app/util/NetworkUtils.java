/*
 * Sends GET and POST requests through one lazily built HttpClient and turns the replies into text,
 * bytes or files. Every request passes through execute. It adds the user agent and the
 * CookieManager cookies for the URL, stores Set-Cookie headers back there, and hands on a body
 * only for status 200. The public request methods log failures and return null or -1, except
 * fetchSimple, which lets a connect timeout through. The rest builds and parses UTF-8 query
 * strings and reports the active network's type.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP helper of the app: GET and POST with the app's user agent over one shared client (which
 * logs redirects; the session cookies are the WebView's CookieManager's, as CookieJarImpl keeps them), query strings and network state.
 */
public class NetworkUtils {
    /**
     * Log tag for AppLog.
     */
    public static final String TAG = "NetworkUtils";

    /**
     * Set by MainApplication from the product and version.
     */
    public static String userAgent;
    public static String userAgentWithOperate;

    /**
     * Created on first use under the lock in getClient, then shared by all requests.
     */
    private static DefaultHttpClient client;

    private static synchronized DefaultHttpClient getClient() {
        if (client == null) {
            // A pooling manager: the client is shared by the app's worker threads.
            client = new DefaultHttpClient(new org.apache.http.impl.conn.PoolingClientConnectionManager(), null);
            // Allows 8 s to connect and 12 s of silence while reading.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 8000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 12000);
            client.setRedirectHandler(new LogRedirectHandler());
            // The client keeps no cookies itself, because execute copies them to and from
            // CookieManager by hand.
            HttpClientParams.setCookiePolicy(client.getParams(), CookiePolicy.IGNORE_COOKIES);
        }
        return client;
    }

    /**
     * Runs the request; the response only when its status is 200, else null.
     */
    private static HttpEntity execute(HttpUriRequest request) throws IOException {
        if (userAgent != null) {
            request.setHeader("User-Agent", userAgent);
        }
        String url = request.getURI().toString();
        // The WebView's cookie string for this URL, or null when there are none.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            request.setHeader("Cookie", cookies);
        }
        HttpResponse response = getClient().execute(request);
        // Every Set-Cookie header is stored under the requested URL, so later requests and
        // WebViews send it.
        for (Header cookie : response.getHeaders("Set-Cookie")) {
            CookieManager.getInstance().setCookie(url, cookie.getValue());
        }
        // Any status other than 200 counts as failure. Consuming the body lets the pooled
        // connection be reused.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            EntityUtils.consume(response.getEntity());
            return null;
        }
        // The caller has to read this entity to the end for the connection to go back to the pool.
        return response.getEntity();
    }

    /**
     * GET; the body as text, or null on failure. A connect timeout is thrown.
     */
    public static String fetchSimple(String url) throws ConnectTimeoutException {
        try {
            HttpEntity entity = execute(new HttpGet(url));
            // toString reads the whole body and closes its stream.
            return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
        } catch (ConnectTimeoutException e) {
            throw e;
        } catch (Exception e) {
            AppLog.error(TAG, "GET " + url + ": " + e);
            return null;
        }
    }

    /**
     * GET; the body as text, or null on any failure.
     */
    public static String fetchResponse(String url) {
        try {
            // Same GET, but a connect timeout is logged and also gives null.
            return fetchSimple(url);
        } catch (ConnectTimeoutException e) {
            AppLog.error(TAG, "GET " + url + ": " + e);
            return null;
        }
    }

    /**
     * POST of the params as a UTF-8 form; the body as text, or null on failure.
     */
    public static String post(String url, List<NameValuePair> params) {
        try {
            HttpPost post = new HttpPost(url);
            // Sends the pairs as an application/x-www-form-urlencoded body in UTF-8.
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpEntity entity = execute(post);
            return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
        } catch (Exception e) {
            AppLog.error(TAG, "POST " + url + ": " + e);
            return null;
        }
    }

    public static byte[] downloadBytes(String url) {
        try {
            HttpEntity entity = execute(new HttpGet(url));
            // Null for a non-200 status or any exception.
            return entity == null ? null : EntityUtils.toByteArray(entity);
        } catch (Exception e) {
            AppLog.error(TAG, "GET " + url + ": " + e);
            return null;
        }
    }

    /**
     * Saves the body at path; the number of bytes written, or -1 on failure.
     */
    public static long downloadFile(String url, String path) {
        try {
            HttpEntity entity = execute(new HttpGet(url));
            if (entity == null) {
                // A non-200 status gives -1 without creating the file.
                return -1;
            }
            long count = 0;
            InputStream in = entity.getContent();
            OutputStream out;
            try {
                // Opened in its own try so the response stream is closed when the file cannot be
                // created.
                out = new FileOutputStream(path);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    // Counts bytes as they are written, so the result is the file's size.
                    count += n;
                }
            } finally {
                // Both streams are closed even when a read or write fails part way.
                out.close();
                in.close();
            }
            return count;
        } catch (Exception e) {
            AppLog.error(TAG, "GET " + url + ": " + e);
            return -1;
        }
    }

    public static void logRedirect(String uri, HttpResponse response) {
        AppLog.info(TAG, "redirect " + response.getStatusLine() + " -> " + uri);
    }

    /**
     * "a=1&b=x%20y" style, UTF-8 encoded.
     */
    public static String toQueryString(List<NameValuePair> params) {
        // Joins the pairs with '&', encoding names and values in UTF-8.
        return URLEncodedUtils.format(params, "UTF-8");
    }

    /**
     * The pairs of a query string ("a=1&b=2"), decoded.
     */
    public static List<NameValuePair> parseQuery(String query) {
        // Splits on '&' and '=' and decodes each name and value as UTF-8.
        return URLEncodedUtils.parse(query, StandardCharsets.UTF_8);
    }

    /**
     * The decoded value of the named parameter in the URL's query, or null.
     */
    public static String getUrlParam(String url, String name) {
        // Without a '?', indexOf gives -1, so the whole URL is parsed as the query. The first pair
        // with that name wins.
        for (NameValuePair pair : parseQuery(url.substring(url.indexOf('?') + 1))) {
            if (pair.getName().equals(name)) {
                return pair.getValue();
            }
        }
        return null;
    }

    /**
     * The URL up to the last "/", for resolving its relative links.
     */
    public static String getBaseUrl(String url) {
        // "a/b/c.html" gives "a/b/". A URL with no '/' gives "".
        return url == null ? null : url.substring(0, url.lastIndexOf('/') + 1);
    }

    public static String encodeParam(String value) {
        if (value == null) {
            // Null is encoded as an empty string.
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Unreachable in practice, since UTF-8 is always present. The raw value is returned
            // then.
            return value;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Needs an active network that is also connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Checks only the type of the active network, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network may be null when there is no connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
