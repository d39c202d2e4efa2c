/*
 * A `Callable` that runs one HTTP request synchronously on the outer service's `httpClient`, so it
 * can be submitted to an executor to yield a `Future<HttpResponse>`. An `IOException` from the
 * client surfaces through that `Future`.
 */
package app.http.async.pool;

import com.elnoren.http.module.AbstractHttpAsyncService;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

public class HttpRequestTask implements Callable<HttpResponse> {

	public final AbstractHttpAsyncService.RequestExecutor service;
	public final HttpContext context;
	public final HttpUriRequest request;

	public HttpRequestTask(AbstractHttpAsyncService.RequestExecutor service, HttpContext context, HttpUriRequest request) {
		this.service = service;
		this.context = context;
		this.request = request;
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.Callable#call()
	 */
	@Override
	public HttpResponse call() throws IOException {

		// A null context selects the client's overload without a context; otherwise the supplied
		// context is used for this execution.
		if (context == null)
			return service.outer.httpClient.execute(request);
		else
			return service.outer.httpClient.execute(request, context);
	}

}
