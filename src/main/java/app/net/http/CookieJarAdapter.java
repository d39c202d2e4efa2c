package app.net.http;

import app.common.util.CollectionUtils;

import c.A;
import c.o;
import c.q;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the HTTP client's cookie interface to a CookieStore.
 */
public class CookieJarAdapter implements q {


    public CookieStore cookieStore;

    public CookieJarAdapter(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    /**
     * Received cookies are saved for this URL. With a null store they are discarded.
     */
    @Override
    public void a(A url, List<o> cookies) {
        CookieStore adapter = this.cookieStore;
        if (adapter != null) {
            adapter.saveCookies(url, cookies);
        }
    }

    /**
     * Never returns null. An empty or missing result yields an empty list.
     */
    @Override
    public List<o> a(A url) {
        List<o> cookies = new ArrayList<>();
        CookieStore adapter = this.cookieStore;
        if (adapter != null) {
            List<o> temp = adapter.loadCookies(url);
            if (!CollectionUtils.isEmpty(temp)) {
                cookies.addAll(temp);
            }
        }

        return cookies;
    }
}
