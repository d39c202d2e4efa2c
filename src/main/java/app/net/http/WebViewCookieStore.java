/*
 * Keeps OkHttp cookies in Android's shared WebView CookieManager, so HTTP calls and WebViews see
 * the same cookies for a URL.
 */
package app.net.http;

import app.download.util.StringUtils;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class WebViewCookieStore implements CookieStore{
    
    @Override
    public void saveCookies(HttpUrl host, List<Cookie> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are stored under the full request URL; CookieSyncManager.sync is only needed to
        // flush them before API 21.
        cookieManager.setAcceptCookie(true);
        for (Cookie c : cookies) {
            cookieManager.setCookie(host.url().toString(), c.toString());
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public List<Cookie> loadCookies(HttpUrl host) {
        List<Cookie> ret = new ArrayList<>();
        CookieManager cookieManager = CookieManager.getInstance();
        // getCookie returns only name=value pairs such as a=1; b=2. Each part is therefore
        // reparsed against host to get its domain defaults, and any part Cookie.parse rejects is
        // dropped.
        String cookies = cookieManager.getCookie(host.url().toString());
        if (!StringUtils.isBlank(cookies)) {
            String[] ps = cookies.split(";");
            for (String p : ps) {
                Cookie o = Cookie.parse(host, p);
                if (o != null) {
                    ret.add(o);
                }
            }
        }
        return ret;
    }
}
