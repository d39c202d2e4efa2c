/*
 * Application subclass that owns process-wide services and keeps registries of live activities and
 * services. onCreate publishes static handles, builds a thread pool and a shared Apache
 * HttpClient, and configures the global ImageLoader; onTerminate shuts down the pool and the
 * client. BaseActivity and BaseFragmentActivity add and remove themselves through the register and
 * mark methods. exitApp uses these registries to finish every tracked activity and stop every
 * registered service, then reports the exit to ActionLogger.
 */
package app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.analytics.agent.ActionLogger;

import roboguice.RoboGuice;

public class BaseApplication extends Application {


    /**
     * Both static handles stay null until onCreate runs.
     */
    public static Context appContext;

    public static Application instance;


    /**
     * Holds activities from their onCreate to their onDestroy. Because it is a HashSet,
     * registering the same activity twice keeps only one entry.
     */
    public final Set<Activity> activities = new HashSet<Activity>();



    /**
     * Holds the activities that are between onResume and onPause: markActivityResumed adds and
     * markActivityPaused removes, each holding this set's own lock.
     */
    public final Set<Activity> startedActivities = new HashSet<Activity>();

    /**
     * Holds fully qualified class names, which exitApp resolves with Class.forName.
     */
    public final Set<String> serviceClassNames = new HashSet<String>();

    public final Set<Toast> toasts = new HashSet<Toast>();

    public ExecutorService threadPool;

    public HttpClient httpClient;


    public static Context getAppContext() {
        return appContext;
    }


    /**
     * A core size of 0 with a SynchronousQueue means no task waits in a queue. Each submit goes to
     * an idle thread or starts a new one, up to 256 threads. A 257th concurrent task is rejected
     * with RejectedExecutionException under the default policy. Idle threads end after 300000 ms,
     * which is 5 minutes.
     */
    public ExecutorService createThreadPool() {
        return new ThreadPoolExecutor(0, 256, 300000L,
                TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(),
                new PoolThreadFactory(this));
    }


    /**
     * ThreadSafeClientConnManager lets pool threads share this one client. It allows at most 64
     * open connections in total and 32 to any single route.
     */
    public HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();

        ConnManagerParams.setMaxTotalConnections(params, 64);
        ConnManagerParams.setMaxConnectionsPerRoute(params,
                new ConnPerRouteBean(32));

        HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // A connect may take up to 8000 ms, and each socket read may wait up to 12000 ms before
        // timing out.
        HttpConnectionParams.setConnectionTimeout(params, 8000);
        HttpConnectionParams.setLinger(params, 8000);
        HttpConnectionParams.setSoTimeout(params, 12000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only http on port 80 and https on port 443 are registered, so requests for any other
        // scheme have no socket factory.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
                schemeRegistry);

        return new DefaultHttpClient(cm, params);
    }

    public void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The app ships no RoboGuice annotation databases; this must precede the first injector.
        RoboGuice.setUseAnnotationDatabases(false);
        instance = this;
        appContext = getApplicationContext();

        // Application.onCreate runs before any activity's onCreate, so the pool and client exist
        // before any screen can use them.
        threadPool = createThreadPool();
        httpClient = createHttpClient();
        initImageLoader(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (threadPool != null) {
            threadPool.shutdown();
        }

        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }

    public void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public void exitApp() {
        for (Activity a : activities) {
            a.finish();
        }

        for (String sn : serviceClassNames) {
            // A name that doesn't resolve to a class is printed and skipped, so the remaining
            // services are still stopped.
            try {
                stopService(new Intent(this, Class.forName(sn)));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        ActionLogger.onAppExit(this);
    }


    public void markActivityPaused(Activity activity) {
        synchronized (startedActivities) {
            startedActivities.remove(activity);
        }
    }


    public void registerService(String className) {
        serviceClassNames.add(className);
    }


    public void initImageLoader(Context context) {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheInMemory(true);
        // Images are cached in memory only, never on disk, in a cache of 10 * 1024 * 1024 =
        // 10485760 bytes. Five loader threads at priority 5 take tasks in FIFO order.
        b.cacheOnDisk(false);
        DisplayImageOptions op = b.build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        builder.threadPoolSize(5);
        builder.threadPriority(5);
        builder.memoryCacheSize(10 * 1024 * 1024);
        builder.tasksProcessingOrder(QueueProcessingType.FIFO);
        builder.defaultDisplayImageOptions(op);
        ImageLoaderConfiguration config = builder.build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public void markActivityResumed(Activity activity) {
        synchronized (startedActivities) {
            startedActivities.add(activity);
        }
    }

}
