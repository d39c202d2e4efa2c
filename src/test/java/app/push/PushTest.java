/*
 * Robolectric tests of push through XGPushManager. Initializing PushHelper registers the SDK token
 * with the server. A message sent through MessageRoutes is stored in MessageDao and shown as an
 * XGLocalMessage, and handleNotification routes a tapped notification. setUp logs in reader7 with
 * school 21 and area 3, switches push on, names MAIN as the main activity, and registers
 * MessageReceiver for the feedback and push actions when nothing resolves them. appIsRunning fakes
 * a running task, which decides how a tap is routed.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.base.BaseApplication;
import app.document.parse.AppConfig;
import app.messagecenter.MessageDao;
import app.messagecenter.MessageProfile;
import app.push2.PushConfig;
import app.push2.PushHelper;
import app.push2.PushPrefs;

import com.gartetor.message.push.LoadingMessageBodyDlg;
import com.gartetor.push.MessageReceiver;
import com.gartetor.push.PushNotificationActivity;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import standin.MessageData;
import standin.MessageRoutes;
import standin.StandIn;
import testsupport.Accounts;

/**
 * Push: the client registers the token the SDK gives it with the server, a pushed message is
 * stored and shown as a notification whose tap opens the message, and switching push off
 * unregisters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PushTest {

    static final String MAIN = "com.gartetor.ui.MainActivity";

    Application app;

    @Before
    public void setUp() {
        StandIn.start();
        MessageData.clear();
        XGPushManager.localMessages.clear();
        app = RuntimeEnvironment.getApplication();
        AppConfig.packageName = app.getPackageName();
        PushConfig.mainActivityName = MAIN;
        PushConfig.enabled = true;
        Accounts.logIn(app, "reader7", "secret", 21, 3);
        // The receiver is the manifest's; registered here while the manifest has none.
        Intent feedback = new Intent(XGPushManager.ACTION_FEEDBACK).setPackage(app.getPackageName());
        // Registering only when no receiver resolves keeps each broadcast from being handled
        // twice.
        if (app.getPackageManager().queryBroadcastReceivers(feedback, 0).isEmpty()) {
            IntentFilter filter = new IntentFilter(XGPushManager.ACTION_FEEDBACK);
            filter.addAction(XGPushManager.ACTION_PUSH_MESSAGE);
            app.registerReceiver(new MessageReceiver(), filter);
        }
        MessageData.Category category = new MessageData.Category();
        category.id = 4;
        category.name = "图书馆通知";
        MessageData.categories.add(category);
    }

    static MessageData.Message message(int id, int typeId, String title) {
        MessageData.Message message = new MessageData.Message();
        message.id = id;
        message.cataId = 4;
        message.typeId = typeId;
        message.typeName = "通知";
        message.title = title;
        message.senderName = "图书馆";
        message.sendTime = 1700000000000L;
        message.description = title + "，请查看";
        message.body = "{\"content\":\"http://m.library.example/notice/" + id + "\"}";
        return message;
    }

    void appIsRunning() {
        // A task with MAIN as both base and top is what the routing treats as the app running; the
        // third test clears the tasks to take the other branch.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app.getPackageName(), MAIN);
        task.topActivity = task.baseActivity;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    static Intent find(List<Intent> started, Class<?> screen) {
        for (Intent intent : started) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Drains the queue of started intents, which also throws away anything started earlier.
     */
    List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<Intent>();
        ShadowApplication shadow = shadowOf(app);
        Intent next;
        while ((next = shadow.getNextStartedActivity()) != null) {
            started.add(next);
        }
        return started;
    }

    @Test
    public void pushOnRegistersTokenStoresAndNotifiesAndTapOpensTheMessage() throws Exception {
        PushHelper.getInstance().initialize(app, PushMessageHandler.getInstance());
        // Registration finishes off the main thread of the test, and the client record appears
        // once the token has been sent.
        idleUntil(() -> !MessageData.pushClients.isEmpty());

        String token = PushPrefs.readString(app, "token");
        assertEquals(XGPushManager.getToken(), token);
        assertEquals(1, MessageData.pushClients.size());
        assertEquals(token, MessageData.pushClients.get(0).token);
        assertEquals("21", MessageData.pushClients.get(0).schoolId);
        assertEquals("3", MessageData.pushClients.get(0).areaId);

        // The push returns 1 with the client registered; after unregistering, the same call
        // returns 0.
        assertEquals(1, MessageRoutes.push(message(31, 7, "闭馆通知")));
        idleUntil(() -> !XGPushManager.localMessages.isEmpty());

        MessageProfile stored = new MessageDao(app).getProfile(31, "reader7");
        assertNotNull(stored);
        assertEquals("闭馆通知", stored.getTitle());
        XGLocalMessage shown = XGPushManager.localMessages.get(0);
        assertEquals("闭馆通知", shown.title);
        assertEquals("闭馆通知，请查看", shown.content);
        assertEquals(MAIN, shown.activity);

        appIsRunning();
        // Called for its side effect of emptying the queue, so find sees only what the click
        // starts.
        startedActivities();
        // The tap must open LoadingMessageBodyDlg with the stored profile as pushMessage, its
        // category resolved to the name.
        XGPushManager.clickLocalNotification(app, shown);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = find(startedActivities(), LoadingMessageBodyDlg.class);
        assertNotNull(opened);
        MessageProfile pushed = (MessageProfile) opened.getSerializableExtra("pushMessage");
        assertEquals(31, pushed.getId());
        assertEquals(7, pushed.getTypeId());
        assertEquals("图书馆通知", pushed.getCategory().getName());
    }

    @Test
    public void pushOffInSettingsUnregistersSoNothingMoreArrives() throws Exception {
        PushHelper.getInstance().initialize(app, PushMessageHandler.getInstance());
        idleUntil(() -> !MessageData.pushClients.isEmpty());

        // What the settings switch does when turned off.
        PushPrefs.saveBoolean(app, "accept_push_msg", false);
        // Mirrors the switch: the preference is saved off, then push is unregistered, and idling
        // lets the unregister finish before the push.
        PushHelper.getInstance().unregisterPush(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, MessageRoutes.push(message(32, 7, "讲座预告")));
        // A condition that never holds keeps the looper running, giving any delivery a chance
        // before the test checks that none arrived.
        idleUntil(() -> false);
        assertTrue(XGPushManager.localMessages.isEmpty());
        assertEquals(null, new MessageDao(app).getProfile(32, "reader7"));
    }

    @Test
    public void aTappedNotificationRoutesByItsCustomContent() throws Exception {
        appIsRunning();
        // The listener is set directly, without initialize, so handleNotification runs with no
        // registration.
        PushHelper.getInstance().listener = PushMessageHandler.getInstance();
        // A plain notification (no custom message) opens the notice screen with its text.
        PushHelper.getInstance().handleNotification(app, "系统通知", "明天闭馆", null);
        Intent notice = find(startedActivities(), PushNotificationActivity.class);
        assertNotNull(notice);
        assertEquals("明天闭馆", notice.getStringExtra("message"));

        // Type 2 is dropped: nothing opens.
        PushHelper.getInstance().handleNotification(app, "t", "c", "{\"customPushMsgType\":2}");
        assertTrue(startedActivities().isEmpty());

        // With the app not running, a custom message starts the launcher carrying the message.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        PushHelper.getInstance().handleNotification(app, "t", "c",
                "{\"customPushMsgType\":1,\"customPushMsg\":\"{\\\"id\\\":40,\\\"typeid\\\":5,\\\"title\\\":\\\"新报\\\"}\"}");
        // The first started intent is the launcher, because setTasks left no running task.
        Intent launcher = startedActivities().get(0);
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.getBooleanExtra("isFromPush", false));
        assertTrue(launcher.getBooleanExtra("isCustomMessage", false));
        assertEquals(40, ((MessageProfile) launcher.getSerializableExtra("pushMessage")).getId());
        // The launcher carries the push flags and the parsed profile, id 40, but not the plain
        // notification text.
        assertFalse(launcher.hasExtra("message"));
    }
}
