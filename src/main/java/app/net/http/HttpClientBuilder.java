/*
 * Assembles an OkHttpClient with a fixed interceptor order, 60-second read and connect timeouts
 * and a cookie jar. When CReader.DEVELOP is set, it also adds the TLS setup from HttpHelper and
 * body logging. Callers set cookieStore and call addInterceptors before build, which reads both at
 * that moment, so later changes do not reach a client already built.
 */
package app.net.http;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.elnoren.reader.CReader;

import java.util.concurrent.TimeUnit;

/**
 * HttpClient的build
 * **/
public class HttpClientBuilder {

    public Interceptor[] interceptors;
    public CookieStore cookieStore;

    public HttpClientBuilder() {
    }

    public static HttpClientBuilder create() {
        return new HttpClientBuilder();
    }

    /**
     * Each call replaces the interceptors from any earlier call rather than adding to them.
     */
    public HttpClientBuilder addInterceptors(Interceptor... params) {
        interceptors = params;
        return this;
    }

    public OkHttpClient build() {
        OkHttpClient.Builder p = new OkHttpClient().newBuilder();
        //User-Agent和Accept-Language
        p.addInterceptor(new UserAgentInterceptor());
        // Application interceptors run in the order they were added. These therefore see the
        // User-Agent and Accept-Language headers already set, and the logging interceptor added
        // last logs the request as all of them left it.
        if (this.interceptors != null) {
            Interceptor[] array = this.interceptors;
            int length = array.length;

            for (int index = 0; index < length; ++index) {
                Interceptor interceptor = array[index];
                p.addInterceptor(interceptor);
            }
        }
        p.readTimeout(60L, TimeUnit.SECONDS);
        p.connectTimeout(60L, TimeUnit.SECONDS);
        // Cookie store precedence: the builder's own store, then CReader's cookie handler, then a
        // new WebViewCookieStore.
        if(cookieStore!=null){
            p.cookieJar(new CookieJarAdapter(this.cookieStore));
        }else {
            if (CReader.get().getCookieHandler() != null) {
                p.cookieJar(new CookieJarAdapter(CReader.get().getCookieHandler()));
            } else {
                p.cookieJar(new CookieJarAdapter(new WebViewCookieStore()));
            }
        }
        if (CReader.DEVELOP) {
            HttpHelper.installTrustAllSsl(p);
        }
        if (CReader.DEVELOP) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            p.addInterceptor(logging);
        }

        return p.build();
    }


}
