/*
 * Robolectric tests that BaseApplication sets up the app's base screens. A SwipeBackActivity gets
 * its layoutInflater and joins the application's activities list. startFragment turns an intent
 * naming a fragment class into a start of FragmentHostActivity, which shows that fragment with its
 * extras and injected fields.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import app.book.provider.WidgetShelfDao;
import app.db.BookDao;
import app.db.ShelfDao;
import app.home.SwipeBackActivity;

import com.elnoren.dao.SqliteBookDao;
import com.google.inject.Inject;

import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseScreensTest {

    /** A small fragment with the injections the app's fragments ask for. */
    public static class ProbeFragment extends BaseFragment {
        @Inject
        public BookDao bookDao;
        @Inject
        public ShelfDao shelfDao;
        @Inject
        public Executor executor;
    }

    @Test
    public void aBaseActivityScreenOpensInjectedAndRegistered() {
        SwipeBackActivity activity = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();
        assertNotNull(activity.layoutInflater);
        assertTrue(((BaseApplication) activity.getApplication()).activities.contains(activity));
        activity.finish();
    }

    @Test
    public void startFragmentOpensTheFragmentInFragmentHostActivityWithItsInjections() {
        SwipeBackActivity activity = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();
        // The intent names the fragment class as its component; startFragment is expected to send
        // FragmentHostActivity instead.
        Intent request = new Intent(activity, ProbeFragment.class);
        request.putExtra("title", "书架");
        activity.startFragment(request);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), sent.getComponent().getClassName());
        // The host is built from the very intent that was sent, so it sees the fragment class and
        // the title extra.
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, sent).setup().get();

        // The host shows the fragment in the content view's container.
        Fragment fragment = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ProbeFragment probe = (ProbeFragment) fragment;
        assertEquals("书架", probe.getArguments().getString("title"));
        assertSame(host, probe.hostActivity);
        // Checks which implementations the injector binds: SqliteBookDao for BookDao and
        // WidgetShelfDao for ShelfDao.
        assertTrue(probe.bookDao instanceof SqliteBookDao);
        assertTrue(probe.shelfDao instanceof WidgetShelfDao);
        assertNotNull(probe.executor);
        host.finish();
        activity.finish();
    }
}
