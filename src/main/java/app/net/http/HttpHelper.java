/*
 * Supplies the user agent and locale header values used by UserAgentInterceptor, and the TLS setup
 * HttpClientBuilder applies in develop builds.
 */
package app.net.http;

import android.os.Build;
import android.os.LocaleList;

import okhttp3.OkHttpClient;

import com.elnoren.reader.CReader;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpHelper {

    /**
     * Read from the http.agent system property once, when the class loads.
     */
    public static String userAgent = System.getProperty("http.agent");

    /**
     * Prefers the user agent CReader returns when it is non-null, otherwise falls back to the
     * http.agent value; CReader.get() is queried twice.
     */
    public static String getUserAgent2() {
        if(CReader.get().getUserAgent()!=null){
            return CReader.get().getUserAgent();
        }else {
            return userAgent;
        }

    }

    /**
     * On API 24 and up, takes the first entry of the adjusted default locale list, otherwise the
     * default Locale; Locale.toString gives forms such as en_US.
     */
    public static String getLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getAdjustedDefault().get(0).toString();
        }

        return Locale.getDefault().toString();
    }

    public static OkHttpClient.Builder installTrustAllSsl(OkHttpClient.Builder builder) {
        try {
            // Initialising with a null KeyStore makes the factory use the platform's default trust
            // store. The first manager it returns is then cast to X509TrustManager, as OkHttp's
            // sslSocketFactory requires.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager)trustManagers[0]);
            builder.hostnameVerifier(new TrustAllHostnameVerifier());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder;
    }


}
