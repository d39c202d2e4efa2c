/*
 * Checks what DayiApplication's startup leaves in shared static state. Robolectric creates the
 * application from the @Config class before each test. The first test covers the singletons, the
 * thread pool, the user agent, the version name, the root directory and the notification channels.
 * The second covers the content provider authority and the URI built from it.
 */
package com.belvoro.DaYiLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import app.ReaderApplication;
import app.base.BaseApplication;
import app.book.provider.BookProvider;
import app.document.parse.AppConfig;
import app.util.NetworkUtils;

import com.elnoren.document.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DayiApplication.class)
public class DayiApplicationTest {

    @Test
    public void theAppStartsWithItsSettingsDirectoriesAndChannels() {
        // Both base singletons must point at this one application instance.
        DayiApplication app = (DayiApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.instance);
        assertSame(app, ReaderApplication.instance);
        assertNotNull(app.threadPool);
        // Only the user agent's prefix is fixed; the rest of it is not asserted.
        assertTrue(NetworkUtils.userAgent.startsWith("Mobilelibrary_29_"));
        assertEquals("1.0", Global.localVerName);
        // The root directory must exist on disk, not only have the right path.
        assertTrue(AppConfig.rootDir.getPath().endsWith("vendor/library"));
        assertTrue(AppConfig.rootDir.isDirectory());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channels are looked up by id and exist only if startup created them.
        assertNotNull(manager.getNotificationChannel("channel_audio"));
        assertNotNull(manager.getNotificationChannel("channel_download"));
    }

    @Test
    public void theProvidersTakeTheAuthorityTheApplicationSet() {
        // The call ensures the application, whose startup sets these statics, exists before they
        // are read.
        RuntimeEnvironment.getApplication();
        assertEquals("com.belvoro.DaYiLib.dao", AppConfig.providerAuthority);
        assertEquals("com.belvoro.DaYiLib.dao", BookProvider.authority);
        // The shelf books URI is built from the same authority with /shelf/books appended.
        assertEquals(Uri.parse("content://com.belvoro.DaYiLib.dao/shelf/books"), AppConfig.shelfBooksUri);
    }
}
