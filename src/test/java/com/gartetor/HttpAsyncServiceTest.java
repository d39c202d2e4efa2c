/*
 * Checks the whole path of an HTTP request given to HttpAsyncClientProvider: the provider binds to
 * HttpAsyncService, and the request runs against a route registered on StandInServer. The route
 * answers with the entry of the notices map named by the request's "key" parameter.
 * AppConfig.ACTION is set before the bind intent is built, and the service's binder is registered
 * for that intent, so the provider's bind reaches this service. The provider is not ready after
 * attach alone; start() and an idle of the main looper must come before execute, whose future
 * yields the response.
 */
package com.gartetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import app.base.BaseApplication;
import app.document.parse.AppConfig;
import app.http.async.HttpAsyncClientProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpAsyncServiceTest {

    /** What the stand-in answers, by the "key" parameter of the request. */
    static final Map<String, String> notices = new ConcurrentHashMap<String, String>();

    @Test
    public void aRequestHandedToTheProviderIsRunByTheServiceAndGetsTheServersAnswer() throws Exception {
        notices.put("opening", "图书馆今日开放");
        // For key=opening the handler returns the notice stored just above; a key with no entry
        // gets null from the map.
        StandInServer.get().route("/apis/test/notice.jspx", request -> notices.get(request.param("key")));

        Application app = RuntimeEnvironment.getApplication();
        AppConfig.ACTION = "com.gartetor.HttpAsyncService";
        HttpAsyncService service = Robolectric.buildService(HttpAsyncService.class).create().get();
        Intent bindIntent = new Intent(AppConfig.ACTION).setPackage(app.getPackageName());
        // The binder is taken from the created service and registered for exactly this intent, so
        // a bind with a matching action and package reaches it.
        IBinder binder = service.onBind(bindIntent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, HttpAsyncService.class), binder);

        HttpAsyncClientProvider provider = new HttpAsyncClientProvider();
        provider.attach(app);
        // attach alone leaves the provider not ready; it becomes ready only after start and the
        // connection callback that the looper idle delivers.
        assertFalse(provider.isReady());
        provider.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(provider.isReady());

        // Host api.example with path /apis/test/notice.jspx hits the route registered above, and
        // get() blocks until the response arrives.
        HttpResponse response = provider.execute(
                new HttpGet("http://api.example/apis/test/notice.jspx?key=opening")).get();
        assertEquals(200, response.getStatusLine().getStatusCode());
        assertEquals("图书馆今日开放", EntityUtils.toString(response.getEntity(), "UTF-8"));
    }
}
