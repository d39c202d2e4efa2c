/*
 * Redirect handler for Apache HttpClient that resolves the Location target with
 * DefaultRedirectHandler's normal rules. When constructed with logging on, it passes the target
 * and the response to NetworkUtils.logRedirect, then returns the URI unchanged.
 */
package app.util;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

public final class FlagRedirectHandler extends DefaultRedirectHandler {
    public final boolean logEnabled;

    public FlagRedirectHandler(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context)
            throws ProtocolException {
        final URI uri = super.getLocationURI(response, context);

        if (logEnabled) {
            NetworkUtils.logRedirect(uri.toString(), response);
        }
        return uri;
    }


}
