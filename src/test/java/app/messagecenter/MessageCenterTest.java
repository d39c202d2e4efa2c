package app.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.api.ApiUrls;
import app.MainApplication;
import app.login.UserPreferences;

import com.belvoro.DaYiLib.DaYiWebAppViewerActivity;
import com.gartetor.R;
import com.gartetor.document.WebViewerParams;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.scholarship.ui.NewsPaperWebViewer;
import com.gartetor.ui.WeiXinLoadingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;
import standin.MessageData;
import standin.StandIn;
import standin.StandInServer;
import testsupport.Accounts;

/**
 * The message center: a tab per category, each a cached, paged list with unread rows marked; a
 * tap opens the message by its type and sends the read receipt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MessageCenterTest {

    Application app;

    @Before
    public void setUp() {
        StandIn.start();
        MessageData.clear();
        app = RuntimeEnvironment.getApplication();
        RoboGuice.getOrCreateBaseApplicationInjector(app, RoboGuice.DEFAULT_STAGE,
                RoboGuice.newDefaultRoboModule(app));
        // The 21 given here is the value the first test passes to getCategories to find the two
        // cached categories.
        Accounts.logIn(app, "reader7", "secret", 21, 3);
        category(4, "图书馆通知");
        category(5, "讲座活动");
    }

    static void category(int id, String name) {
        MessageData.Category category = new MessageData.Category();
        category.id = id;
        category.name = name;
        MessageData.categories.add(category);
    }

    static MessageData.Message message(int id, int cataId, int typeId, String title, String body) {
        MessageData.Message message = new MessageData.Message();
        message.id = id;
        message.cataId = cataId;
        message.typeId = typeId;
        message.typeName = "通知";
        message.title = title;
        message.senderName = "图书馆";
        // Send time falls a minute per id, so a lower id is newer; the tests expect lists newest
        // first, message 1 on top.
        message.sendTime = 1700000000000L - id * 60000L;
        message.description = title;
        message.body = body;
        MessageData.messages.add(message);
        return message;
    }

    static MessageListFragment firstList(MessageCenterActivity activity) {
        // Null until the activity has built its fragments, which lets idleUntil poll without
        // throwing.
        return activity.fragments.isEmpty() ? null : (MessageListFragment) activity.fragments.get(0);
    }

    static MessageCenterActivity openCenter(int expectedRows) throws InterruptedException {
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // Waits for the load to fill the first tab, not just for the fragment, so no assertion
        // sees a list that is still loading.
        idleUntil(() -> firstList(activity) != null && firstList(activity).messages != null
                && firstList(activity).messages.size() == expectedRows);
        return activity;
    }

    @Test
    public void centerShowsATabPerCategoryAndTheFirstListCached() throws Exception {
        // Three messages in category 4 and one in 5: the first tab shows 3, and since all fit on
        // one page, pull-to-load stays off.
        for (int i = 1; i <= 3; i++) {
            message(i, 4, 7, "通知" + i, "{\"content\":\"http://m.library.example/n/" + i + "\"}");
        }
        message(9, 5, 7, "讲座", "{\"content\":\"http://m.library.example/l/9\"}");

        MessageCenterActivity activity = openCenter(3);

        assertEquals(2, activity.tabTitles.size());
        assertEquals("图书馆通知", activity.tabTitles.get(0).getText().toString());
        assertEquals("讲座活动", activity.tabTitles.get(1).getText().toString());
        assertEquals(2, activity.fragments.size());
        MessageListFragment list = firstList(activity);
        assertEquals("通知1", list.messages.get(0).getTitle());
        MessageDao dao = new MessageDao(app);
        // Both categories and the first tab's three messages are cached in MessageDao for reader7.
        assertEquals(2, dao.getCategories(21).size());
        assertEquals(3, dao.getProfiles(4, "reader7").size());
        assertFalse(list.listView.pullLoadEnabled);
        activity.finish();
    }

    @Test
    public void loadMoreFetchesTheNextPagesUntilTheTotalIsReached() throws Exception {
        // 45 messages against pages of 20: the first load shows 20, each footer click adds a page,
        // 40 then 45, and loading more turns off once 45 reaches the total.
        for (int i = 1; i <= 45; i++) {
            message(i, 4, 7, "通知" + i, "{\"content\":\"x\"}");
        }
        MessageCenterActivity activity = openCenter(20);
        MessageListFragment list = firstList(activity);
        assertTrue(list.listView.pullLoadEnabled);

        list.listView.footer.performClick();
        idleUntil(() -> list.messages.size() == 40);
        assertEquals(40, list.messages.size());
        assertEquals("通知40", list.messages.get(39).getTitle());
        assertTrue(list.listView.pullLoadEnabled);

        list.listView.footer.performClick();
        idleUntil(() -> list.messages.size() == 45);
        assertEquals(45, list.messages.size());
        assertFalse(list.listView.pullLoadEnabled);
        activity.finish();
    }

    @Test
    public void unreadRowsShowDarkAndReadRowsGray() throws Exception {
        message(1, 4, 7, "未读", "{\"content\":\"x\"}");
        message(2, 4, 7, "已读", "{\"content\":\"x\"}");
        // A receipt from reader7 for message 2 marks it read, so getUnread is 1 for message 1 and
        // 0 for message 2.
        MessageData.Receipt receipt = new MessageData.Receipt();
        receipt.receiver = "reader7";
        receipt.msgId = 2;
        MessageData.receipts.add(receipt);

        MessageCenterActivity activity = openCenter(2);
        MessageListFragment list = firstList(activity);

        assertEquals(1, list.messages.get(0).getUnread());
        assertEquals(0, list.messages.get(1).getUnread());
        TextView unread = (TextView) list.adapter.getView(0, null, list.listView).findViewById(R.id.message_title);
        TextView read = (TextView) list.adapter.getView(1, null, list.listView).findViewById(R.id.message_title);
        assertEquals(app.getResources().getColor(android.R.color.black), unread.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.gray), read.getCurrentTextColor());
        // A row's title shows the typeName in brackets, two spaces, then the title.
        assertEquals("[通知]  未读", unread.getText().toString());
        activity.finish();
    }

    @Test
    public void aLogoThatArrivesAfterItsRowWasReusedStaysOffTheNextMessage() throws Exception {
        // The latch holds the logo response until the row has been reused, so the image arrives
        // late.
        CountDownLatch release = new CountDownLatch(1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        StandInServer.get().rawRoute("/message-logos/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        String logo = "http://" + ApiUrls.host + "/message-logos/1.png";
        message(1, 4, 7, "有图标", "{\"content\":\"x\"}").logoImg = logo;
        message(2, 4, 7, "无图标", "{\"content\":\"x\"}");
        MessageCenterActivity activity = openCenter(2);
        MessageListFragment list = firstList(activity);

        // the first message's row is scrolled away and shows the second before the logo comes
        View row = list.adapter.getView(0, null, list.listView);
        // Reusing the row for message 2, which has no logo, hides the logo view; the late logo of
        // message 1 must not show it again.
        list.adapter.getView(1, row, list.listView);
        release.countDown();
        // First wait until the logo is in the image memory cache, then 300 ms more for any delayed
        // display to run.
        idleUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(logo, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        long settled = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(View.GONE, row.findViewById(R.id.message_logo).getVisibility());
        activity.finish();
    }

    @Test
    public void tappingAMessageOpensItsResourceAndSendsTheReadReceipt() throws Exception {
        message(12, 4, 5, "人民日报新刊",
                "{\"d\":\"np-d-1\",\"dxNumber\":\"NP778\",\"title\":\"人民日报\"}");
        MessageCenterActivity activity = openCenter(1);
        MessageListFragment list = firstList(activity);
        // Drains any activity the center started on its own, so the next call returns the one the
        // tap opens.
        shadowOf(activity).getNextStartedActivity();

        // The position is offset by the header count, so this taps the first message row.
        list.listView.performItemClick(null, list.listView.getHeaderViewsCount(), 0);
        // Waits for both the read receipt at the server and the body cached in MessageDao, which
        // arrive separately.
        idleUntil(() -> !MessageData.receipts.isEmpty() && new MessageDao(app).getBody(12) != null);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Type 5 opens the newspaper viewer with the body's title and dxNumber as its title and
        // dxid extras.
        assertEquals(NewsPaperWebViewer.class.getName(), opened.getComponent().getClassName());
        assertEquals("人民日报", opened.getStringExtra("title"));
        assertEquals("NP778", opened.getStringExtra("dxid"));
        assertEquals(1, MessageData.receipts.size());
        assertEquals("reader7", MessageData.receipts.get(0).receiver);
        assertEquals(12, MessageData.receipts.get(0).msgId);
        assertEquals(0, new MessageDao(app).getProfile(12, "reader7").getUnread());
        activity.finish();
    }

    @Test
    public void aLoginOnlyListOpenedAsAGuestOpensItsMessagesAfterTheLogin() throws Exception {
        // Category 4 now needs a login, so a guest sees its empty view instead of rows.
        MessageData.categories.get(0).needLogin = 1;
        message(12, 4, 5, "人民日报新刊",
                "{\"d\":\"np-d-1\",\"dxNumber\":\"NP778\",\"title\":\"人民日报\"}");
        // the guest mode that a start with no account leaves, once setUp's login has ended
        shadowOf(Looper.getMainLooper()).idle();
        UserPreferences.setMode(app, UserPreferences.mode);
        ActivityController<MessageCenterActivity> controller =
                Robolectric.buildActivity(MessageCenterActivity.class).setup();
        MessageCenterActivity activity = controller.get();
        idleUntil(() -> firstList(activity) != null && firstList(activity).emptyView != null);
        MessageListFragment list = firstList(activity);
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());

        // The activity is stopped during the login and then restarted, so the list has to load on
        // restart, not on create.
        controller.pause().stop();
        Accounts.logIn(app, "reader7", "secret", 21, 3);
        shadowOf(Looper.getMainLooper()).idle();
        controller.restart().resume();
        idleUntil(() -> list.messages != null && list.messages.size() == 1);
        shadowOf(activity).getNextStartedActivity();
        list.listView.performItemClick(null, list.listView.getHeaderViewsCount(), 0);
        idleUntil(() -> !MessageData.receipts.isEmpty() && new MessageDao(app).getBody(12) != null);

        assertEquals(NewsPaperWebViewer.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void readingAMessageLeavesAnotherUsersCopyOfItUnread() throws Exception {
        message(12, 4, 5, "人民日报新刊",
                "{\"d\":\"np-d-1\",\"dxNumber\":\"NP778\",\"title\":\"人民日报\"}");
        openCenter(1).finish();
        // reader8 logs in on the same device after reader7 has loaded message 12; each user gets a
        // separate profile of it.
        Accounts.logIn(app, "reader8", "secret", 21, 3);
        MessageCenterActivity activity = openCenter(1);
        MessageListFragment list = firstList(activity);

        list.listView.performItemClick(null, list.listView.getHeaderViewsCount(), 0);
        idleUntil(() -> new MessageDao(app).getBody(12) != null);

        assertEquals(0, new MessageDao(app).getProfile(12, "reader8").getUnread());
        assertEquals(1, new MessageDao(app).getProfile(12, "reader7").getUnread());
        activity.finish();
    }

    @Test
    public void aMessageOpensTheScreenOfItsType() {
        // dispatchByType runs on a plain host activity, with no message center or server involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceOpener opener = new ResourceOpener(host);

        MessageBody book = new MessageBody();
        book.setTypeId(3);
        book.setBody("{\"d\":\"b-1\",\"dxNumber\":\"000123\",\"languageType\":\"0\"}");
        opener.dispatchByType(book);
        Intent weixin = shadowOf(host).getNextStartedActivity();
        assertEquals(WeiXinLoadingActivity.class.getName(), weixin.getComponent().getClassName());
        // Type 3 starts WeiXinLoadingActivity with 1 in its _key_WeiXinLoading_type extra.
        assertEquals(1, weixin.getIntExtra("_key_WeiXinLoading_type", 0));

        MessageBody page = new MessageBody();
        page.setTypeId(7);
        page.setBody("{\"content\":\"http://m.library.example/page\"}");
        opener.dispatchByType(page);
        Intent web = shadowOf(host).getNextStartedActivity();
        // Type 7 opens the web app viewer at the URL under the body's content key.
        assertEquals(DaYiWebAppViewerActivity.class.getName(), web.getComponent().getClassName());
        assertNotNull(web.getParcelableExtra("webViewerParams"));
        assertEquals("http://m.library.example/page",
                ((WebViewerParams) web.getParcelableExtra("webViewerParams")).getUrl());

        MessageBody unknown = new MessageBody();
        unknown.setTypeId(11);
        unknown.setBody("{}");
        opener.dispatchByType(unknown);
        // Type 11 starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
        host.finish();
    }
}
