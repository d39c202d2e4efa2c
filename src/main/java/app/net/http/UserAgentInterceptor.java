package app.net.http;

import c.B;
import c.H;
import c.K;

import java.io.IOException;

/**
 * 设置User-Agent和Accept-Language
 * **/
public class UserAgentInterceptor implements B {

    @Override
    public K a(B.a_2 chain) throws IOException {
        H request = chain.b();
        H.a_2 builder = request.f();
        builder.b("User-Agent",HttpHelper.getUserAgent2());
        builder.b("Accept-Language", HttpHelper.getLocale());
        builder.a(request.e(),request.a());
        return chain.a(builder.a());
    }
}
