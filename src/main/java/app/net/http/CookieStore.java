package app.net.http;

import c.A;
import c.o;

import java.util.List;

public interface CookieStore {

    /**
     * 保存Cookie
     */
    void saveCookies(A host, List<o> cookies);

    /**
     * Returns the cookies to send for this host.
     */
    List<o> loadCookies(A host);

}
