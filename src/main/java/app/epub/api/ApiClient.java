/*
 * Sends asynchronous HTTP calls through OkHttp, building a new client with a SignatureInterceptor
 * for every request and handing the response or failure to the caller's Callback.
 */
package app.epub.api;

import app.net.http.HttpClientBuilder;
import app.net.http.SignatureInterceptor;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiClient {
    public static ApiClient instance;

    public ApiClient() {

    }

    // Creates a fresh instance on every call
    public static ApiClient getInstance() {
        instance = new ApiClient();
        return instance;
    }

    /**
     * Issues a GET to url with no body; enqueue returns at once and OkHttp calls callback on its
     * own background thread, so callers must switch threads before touching views.
     */
    public void postRequest(String url, Callback callback) {
        HttpClientBuilder clientBuilder = HttpClientBuilder.create();
        clientBuilder.addInterceptors(new SignatureInterceptor());
        OkHttpClient client = clientBuilder.build();
        Request.Builder request = new Request.Builder();
        request.get();
        request.url(url);
        client.newCall(request.build()).enqueue(callback);
    }

    /**
     * Same pipeline as above, but sends body as a form-encoded POST.
     */
    public void postRequestWithBody(String url, FormBody body, Callback callback) {
        HttpClientBuilder clientBuilder = HttpClientBuilder.create();
        clientBuilder.addInterceptors(new SignatureInterceptor());
        OkHttpClient client = clientBuilder.build();
        Request.Builder request = new Request.Builder();
        request.post(body);
        request.url(url);
        client.newCall(request.build()).enqueue(callback);

    }
}
