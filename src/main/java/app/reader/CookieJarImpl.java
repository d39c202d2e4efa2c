/*
 * Bridges an OkHttp-style cookie store to the WebView CookieManager, so HTTP requests and web
 * views share one cookie set.
 */
package app.reader;

import app.net.http.CookieStore;
import app.download.util.StringUtils;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class CookieJarImpl implements CookieStore {

    /**
     * Turns on cookie acceptance before writing, then syncs so the new cookies reach storage.
     */
    @Override
    public void saveCookies(HttpUrl httpUrl, List<Cookie> list) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : list) {
            // Every cookie is stored against the URL from url(), so all share that one address in
            // the WebView store.
            cookieManager.setCookie(httpUrl.url().toString(), cookie.toString());
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * CookieManager returns only "name=value" pairs joined by ";", so each parsed cookie lacks its
     * original attributes and is scoped by Cookie.parse to this URL. Parts that fail to parse are
     * dropped, and an empty store gives an empty list.
     */
    @Override
    public List<Cookie> loadCookies(HttpUrl httpUrl) {
        List cookies = new ArrayList();
        String cookie = CookieManager.getInstance().getCookie(httpUrl.url().toString());
        if (!StringUtils.isEmpty(cookie)) {
            for (String part : cookie.split(";")) {
                Cookie parsed = Cookie.parse(httpUrl, part);
                if (parsed != null) {
                    cookies.add(parsed);
                }
            }
        }
        return cookies;
    }
}
