/*
 * Contract that CookieJarAdapter delegates to: store the cookies set for a URL, and return the
 * cookies to send to one.
 */
package app.net.http;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.List;

public interface CookieStore {

    /**
     * 保存Cookie
     */
    void saveCookies(HttpUrl host, List<Cookie> cookies);

    List<Cookie> loadCookies(HttpUrl host);

}
