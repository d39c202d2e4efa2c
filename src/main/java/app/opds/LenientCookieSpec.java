/*
 * Browser-compatible cookie handling whose validate does nothing, so cookies are parsed as usual
 * but never rejected.
 */
package app.opds;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.impl.cookie.BrowserCompatSpec;

/**
 * Cookie spec that skips cookie validation.
 */
public class LenientCookieSpec extends BrowserCompatSpec {
	public final LenientCookieSpecFactory owner;

	public LenientCookieSpec(LenientCookieSpecFactory owner) {
		this.owner = owner;
	}

	@Override
	public void validate(Cookie cookie, CookieOrigin origin) {
	}
}
