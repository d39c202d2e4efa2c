/*
 * Stamps every request with the user agent and locale from HttpHelper. Because header() replaces
 * any earlier value, a caller's own User-Agent or Accept-Language is overwritten.
 */
package app.net.http;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * 设置User-Agent和Accept-Language
 * **/
public class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        builder.header("User-Agent",HttpHelper.getUserAgent2());
        builder.header("Accept-Language", HttpHelper.getLocale());
        // Re-sets the original method and body on the rebuilt request.
        builder.method(request.method(),request.body());
        return chain.proceed(builder.build());
    }
}
