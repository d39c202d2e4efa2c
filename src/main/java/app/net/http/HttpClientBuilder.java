package app.net.http;

import c.B;
import c.E;

import com.elnoren.reader.CReader;

import java.util.concurrent.TimeUnit;

/**
 * HttpClient的build
 * **/
public class HttpClientBuilder {

    public B[] interceptors;
    public CookieStore cookieStore;

    public HttpClientBuilder() {
    }

    public static HttpClientBuilder create() {
        return new HttpClientBuilder();
    }

    public HttpClientBuilder addInterceptors(B... params) {
        interceptors = params;
        return this;
    }

    /**
     * UserAgentInterceptor is added first, so caller interceptors run after the headers are set.
     */
    public E build() {
        E.a_2 p = new E().p();
        //User-Agent和Accept-Language
        p.a(new UserAgentInterceptor());
        if (this.interceptors != null) {
            B[] array = this.interceptors;
            int length = array.length;

            for (int index = 0; index < length; ++index) {
                B interceptor = array[index];
                p.a(interceptor);
            }
        }
        // Both timeouts are set to 60 seconds.
        p.b(60L, TimeUnit.SECONDS);
        p.a(60L, TimeUnit.SECONDS);
        // The cookie source is chosen in this order: the store on this builder, then the handler
        // from CReader, then the WebView cookie store.
        if(cookieStore!=null){
            p.a(new CookieJarAdapter(this.cookieStore));
        }else {
            if (CReader.get().getCookieHandler() != null) {
                p.a(new CookieJarAdapter(CReader.get().getCookieHandler()));
            } else {
                p.a(new CookieJarAdapter(new WebViewCookieStore()));
            }
        }
        // Custom SSL setup and body logging are applied only in develop builds.
        if (CReader.DEVELOP) {
            HttpHelper.installTrustAllSsl(p);
        }
        if (CReader.DEVELOP) {
            c.b.a_2 logging = new c.b.a_2();
            logging.a(c.b.a_2.a_3.BODY);
            p.a(logging);
        }

        return p.a();
    }


}
