/*
 * Contract for submitting Apache HttpClient requests. A request is submitted with a
 * ResponseCallback, optionally with a caller tag that the callback signature also carries, or for
 * a Future of the response. The callback receives the request, the response, the tag and an
 * IOException together.
 */
package app.base;

import java.io.IOException;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public interface HttpRequestQueue {


	boolean isReady();


	void execute(HttpUriRequest request, Object tag, ResponseCallback callback);

	
	void execute(HttpUriRequest request, ResponseCallback callback);

	
	Future<HttpResponse> execute(HttpUriRequest request);

	public interface ResponseCallback {

		void onRequestCompleted(HttpUriRequest request, HttpResponse response,
								Object tag, IOException error);
	}

}
