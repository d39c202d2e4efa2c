package app.reader;

import app.net.http.CookieStore;
import app.download.util.StringUtils;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import c.A;
import c.o;

import java.util.ArrayList;
import java.util.List;

public class CookieJarImpl implements CookieStore {

    @Override
    public void saveCookies(A httpUrl, List<o> list) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (o cookie : list) {
            // Every cookie is stored against the URL from p(), so all share that one address in
            // the WebView store.
            cookieManager.setCookie(httpUrl.p().toString(), cookie.toString());
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public List<o> loadCookies(A httpUrl) {
        List cookies = new ArrayList();
        // getCookie returns name=value pairs joined by ";", so attributes such as path or expiry
        // are not recovered.
        String cookie = CookieManager.getInstance().getCookie(httpUrl.p().toString());
        if (!StringUtils.isEmpty(cookie)) {
            for (String part : cookie.split(";")) {
                // Parts that cannot be parsed come back null and are skipped.
                o parsed = o.a(httpUrl, part);
                if (parsed != null) {
                    cookies.add(parsed);
                }
            }
        }
        return cookies;
    }
}
