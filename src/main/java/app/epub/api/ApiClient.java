package app.epub.api;

import app.net.http.HttpClientBuilder;
import app.net.http.SignatureInterceptor;

import c.E;
import c.H;
import c.g;
import c.x;

public class ApiClient {
    public static ApiClient instance;

    /**
     * getInstance replaces the shared instance on every call, so no state kept on an instance
     * outlives the next call.
     */
    public ApiClient() {

    }

    // Creates a fresh instance on every call
    public static ApiClient getInstance() {
        instance = new ApiClient();
        return instance;
    }

    /**
     * Every request builds its own client with the signature interceptor, so signing applies to
     * each call. The request is queued asynchronously and the result arrives through the callback.
     */
    public void postRequest(String url, g callback) {
        HttpClientBuilder clientBuilder = HttpClientBuilder.create();
        clientBuilder.addInterceptors(new SignatureInterceptor());
        E client = clientBuilder.build();
        H.a_2 request = new H.a_2();
        request.b();
        request.b(url);
        client.a(request.a()).a(callback);
    }

    public void postRequestWithBody(String url, x body, g callback) {
        HttpClientBuilder clientBuilder = HttpClientBuilder.create();
        clientBuilder.addInterceptors(new SignatureInterceptor());
        E client = clientBuilder.build();
        H.a_2 request = new H.a_2();
        request.a(body);
        request.b(url);
        client.a(request.a()).a(callback);

    }
}
