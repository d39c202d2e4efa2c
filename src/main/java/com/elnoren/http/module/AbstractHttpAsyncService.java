/*
 * Lets bound clients run HTTP requests without holding their own client or threads. onCreate
 * borrows the application's HttpClient and thread pool. Each bind returns a binder wrapping a
 * fresh RequestExecutor, and that executor reads the service's two fields at every call. It can
 * either hand back a Future or run the request and report to a callback on the pool thread.
 */
package com.elnoren.http.module;

import app.base.BaseApplication;
import app.base.HttpRequestQueue;
import app.http.async.pool.HttpRequestTask;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Bound service that runs Apache HttpClient requests on the application's shared client and thread
 * pool; its binder hands out the request queue that HttpAsyncClientProvider forwards to.
 */
public abstract class AbstractHttpAsyncService extends Service {

    public HttpClient httpClient;
    public ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application must be a BaseApplication, or this cast throws ClassCastException when
        // the service is created.
        BaseApplication application = (BaseApplication) getApplication();
        // Both objects belong to the application; the service only keeps references and does not
        // create or shut them down.
        httpClient = application.httpClient;
        executor = application.threadPool;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind makes a new RequestExecutor, but all of them read the same service fields.
        return new HttpAsyncClientBinder(new RequestExecutor(this));
    }

    public static class HttpAsyncClientBinder extends Binder {
        public final RequestExecutor client;

        public HttpAsyncClientBinder(RequestExecutor client) {
            this.client = client;
        }

        public HttpRequestQueue getHttpAsyncClient() {
            return client;
        }
    }

    /**
     * Runs each request as an HttpRequestTask on the service's executor; callbacks are called on
     * the pool thread.
     */
    public static class RequestExecutor implements HttpRequestQueue {
        public final AbstractHttpAsyncService outer;

        public RequestExecutor(AbstractHttpAsyncService outer) {
            this.outer = outer;
        }

        @Override
        public boolean isReady() {
            // Ready only once onCreate has copied a non-null client and executor from the
            // application.
            return outer.httpClient != null && outer.executor != null;
        }

        @Override
        public Future<HttpResponse> execute(HttpUriRequest request) {
            // The caller owns the Future and blocks on get() to receive the response or the
            // failure.
            return outer.executor.submit(new HttpRequestTask(this, null, request));
        }

        @Override
        public void execute(HttpUriRequest request, ResponseCallback callback) {
            // No tag is given, so the callback receives null for it.
            execute(request, null, callback);
        }

        @Override
        public void execute(final HttpUriRequest request, final Object tag, final ResponseCallback callback) {
            // The task runs synchronously inside the pool runnable, so the callback runs on that
            // same pool thread. Only an IOException becomes a callback with a null response; any
            // other exception ends the runnable without a callback.
            final HttpRequestTask task = new HttpRequestTask(this, null, request);
            outer.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onRequestCompleted(request, task.call(), tag, null);
                    } catch (IOException e) {
                        callback.onRequestCompleted(request, null, tag, e);
                    }
                }
            });
        }
    }
}
