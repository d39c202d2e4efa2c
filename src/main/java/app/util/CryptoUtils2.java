/*
 * Appends URL-encoded query parameters to a base URL string.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Request URLs with encoded query parameters.
 */
public class CryptoUtils2 {

    /**
     * Appends names[i]=values[i] pairs to the URL, each value URL-encoded in UTF-8.
     */
    public static String buildUrl(String url, String[] names, String[] values) {
        StringBuilder sb = new StringBuilder(url);
        for (int i = 0; i < names.length; i++) {
            // Uses '?' for the first pair only when the URL has none yet: "page?a=1" with b = "x
            // y" becomes "page?a=1&b=x+y". Names are appended as given.
            sb.append(i == 0 && url.indexOf('?') < 0 ? '?' : '&');
            try {
                sb.append(names[i]).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this is not expected to happen.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
