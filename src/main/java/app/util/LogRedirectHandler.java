/*
 * Resolves redirects the same way as DefaultRedirectHandler but logs every resolved URI through
 * NetworkUtils.logRedirect. A ProtocolException from the superclass skips the logging and
 * propagates.
 */
package app.util;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

public final class LogRedirectHandler extends DefaultRedirectHandler {

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context)
			throws ProtocolException {
		final URI uri = super.getLocationURI(response, context);
		NetworkUtils.logRedirect(uri.toString(), response);
		return uri;
	}

	
}
