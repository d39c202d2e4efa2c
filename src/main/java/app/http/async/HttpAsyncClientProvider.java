/*
 * Exposes an HTTP request queue that forwards to a client obtained from a bound service. When the
 * service connects, the binder is cast to the async service's binder type and its client is stored
 * as `delegate`. All three `execute` variants pass their arguments straight to `delegate`.
 * `isReady` combines the connection state with the delegate's own readiness. Callers must wait for
 * `isReady` before executing, because `delegate` is null until the first `onServiceConnected`.
 */
package app.http.async;

import app.base.HttpRequestQueue;
import app.base.util.Logger;
import app.document.parse.AppConfig;

import android.content.ComponentName;
import android.os.IBinder;

import com.elnoren.http.module.AbstractHttpAsyncService;

import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpAsyncClientProvider extends HttpProviderBase implements HttpRequestQueue {

	/**
	 * Null until `onServiceConnected` runs; the `execute` methods dereference it without a check,
	 * so calling them earlier throws `NullPointerException`.
	 */
	public HttpRequestQueue delegate;

	@Override
	public String getServiceAction() {
		Logger.debug("httpAsyncClientProvider", "getAction " + AppConfig.ACTION);
		return AppConfig.ACTION;
	}

	@Override
	public boolean isReady() {
		// Ready only when the service is connected and a delegate has been obtained from the
		// service and reports ready itself.
		return isConnected() && delegate != null && delegate.isReady();
	}

	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.debug("httpAsyncClientProvider", "onServiceConnected  (HttpAsyncClientBinder) service");
		// Set before calling `super`, so the delegate is already in place when the base-class
		// connection handling runs. A binder of any other type fails here with
		// `ClassCastException`.
		delegate =  ((AbstractHttpAsyncService.HttpAsyncClientBinder) service).getHttpAsyncClient();
		super.onServiceConnected(name, service);
	}

	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.debug("httpAsyncClientProvider", "onServiceDisconnected");
		// `delegate` is left set here; only the connection state changes through `super`.
		super.onServiceDisconnected(name);
	}

	@Override
	public Future<HttpResponse> execute(HttpUriRequest request) {
		Logger.debug("httpAsyncClientProvider", "execute httpAsyncClient.execute(request)");
		return delegate.execute(request);
	}

	@Override
	public void execute(HttpUriRequest request, ResponseCallback callback) {
		Logger.debug("httpAsyncClientProvider", "execute httpAsyncClient.execute(request, callback)");
		delegate.execute(request, callback);
	}

	@Override
	public void execute(HttpUriRequest request, Object attachement,
	                    ResponseCallback callback) {
		Logger.debug("httpAsyncClientProvider", "execute httpAsyncClient.execute(request, attachment, callback);");
		delegate.execute(request, attachement, callback);
	}

}
