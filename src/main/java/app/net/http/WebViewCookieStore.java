package app.net.http;

import app.common.util.CollectionUtils;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import c.A;
import c.o;

import java.util.ArrayList;
import java.util.List;

public class WebViewCookieStore implements CookieStore{
    
    /**
     * Cookies are handed to the WebView's CookieManager, so WebViews in the app share them.
     */
    @Override
    public void saveCookies(A host, List<o> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (o c : cookies) {
            cookieManager.setCookie(host.p().toString(), c.toString());
        }

        // Before Lollipop, CookieManager writes reach storage only through an explicit
        // CookieSyncManager sync.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public List<o> loadCookies(A host) {
        List<o> ret = new ArrayList<>();
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager returns a single "a=1; b=2" string. Each part is parsed back, and parts
        // that fail to parse are dropped.
        String cookies = cookieManager.getCookie(host.p().toString());
        if (!CollectionUtils.isBlank(cookies)) {
            String[] ps = cookies.split(";");
            for (String p : ps) {
                o o = c.o.a(host, p);
                if (o != null) {
                    ret.add(o);
                }
            }
        }
        return ret;
    }
}
