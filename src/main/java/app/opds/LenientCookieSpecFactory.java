/*
 * Creates a new LenientCookieSpec on every newInstance call, ignoring the given parameters and
 * handing each spec a reference back to this factory.
 */
package app.opds;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

/**
 * Factory for LenientCookieSpec.
 */
public class LenientCookieSpecFactory implements CookieSpecFactory {
	public final AuthenticatedOpdsLoader owner;

	public LenientCookieSpecFactory(AuthenticatedOpdsLoader owner) {
		this.owner = owner;
	}

	@Override
	public CookieSpec newInstance(HttpParams params) {
		return new LenientCookieSpec(this);
	}

}
