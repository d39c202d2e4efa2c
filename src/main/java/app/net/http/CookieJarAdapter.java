/*
 * Connects OkHttp's cookie callbacks to a CookieStore. Cookies from a response go to the store,
 * and each request gets the cookies the store returns for its URL. With no store, nothing is saved
 * and requests carry no cookies.
 */
package app.net.http;

import app.common.util.CollectionUtils;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class CookieJarAdapter implements CookieJar {


    public CookieStore cookieStore;

    public CookieJarAdapter(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // The public field is read once into a local, so the null check and the call use the same
        // store even if the field is reassigned between them.
        CookieStore adapter = this.cookieStore;
        if (adapter != null) {
            adapter.saveCookies(url, cookies);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // A fresh list is returned on every path, so OkHttp gets an empty list rather than null
        // when no store is set.
        List<Cookie> cookies = new ArrayList<>();
        CookieStore adapter = this.cookieStore;
        if (adapter != null) {
            List<Cookie> temp = adapter.loadCookies(url);
            if (!CollectionUtils.isEmpty(temp)) {
                cookies.addAll(temp);
            }
        }

        return cookies;
    }
}
