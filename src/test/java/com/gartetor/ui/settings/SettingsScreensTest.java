package com.gartetor.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.base.BaseApplication;
import app.document.bridge.FeedbackMessage;

import com.elnoren.bookshelf.BookShelfModule;
import com.elnoren.document.Global;
import com.elnoren.http.HttpModule;
import com.gartetor.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

import standin.FeedbackData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SettingsScreensTest {

    @Before
    public void setUpInjector() {
        Application app = RuntimeEnvironment.getApplication();
        RoboGuice.getOrCreateBaseApplicationInjector(app, RoboGuice.DEFAULT_STAGE,
                RoboGuice.newDefaultRoboModule(app), new BookShelfModule(), new HttpModule());
        FeedbackData.reset();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void feedbackListsTheConversationAndSendsText() throws Exception {
        StandIn.start();
        FeedbackData.add(1, "借书证丢了怎么办");
        FeedbackData.add(0, "请到总服务台补办");
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        waitFor(() -> activity.messages.size() >= 3);
        assertEquals(3, activity.messages.size());
        assertEquals("借书证丢了怎么办", activity.messages.get(1).getContent());
        assertEquals("请到总服务台补办", activity.messages.get(2).getContent());

        activity.inputEdit.setText("谢谢");
        activity.inputEdit.requestFocus();
        activity.sendButton.performClick();
        final app.document.bridge.FeedbackMessage sent = activity.messages.get(3);
        waitFor(() -> sent.getState() == 0);
        assertEquals(0, sent.getState());
        assertEquals(3, sent.getId());
        assertEquals("谢谢", FeedbackData.messages.get(2).content);
        assertEquals(FeedbackData.ssid, activity.ssid);
    }

    @Test
    public void feedbackDoesNotSendAnEmptyMessage() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int before = activity.messages.size();
        activity.inputEdit.setText("   ");
        activity.sendButton.performClick();
        assertEquals(activity.getString(R.string.empty_message), ShadowToast.getTextOfLatestToast());
        assertEquals(before, activity.messages.size());
    }

    @Test
    public void feedbackMarksMessagesLeftSendingAsFailedOnOpen() {
        FeedbackActivity first = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        FeedbackMessage message = first.createMessage(1, "你好", null, null);
        first.saveMessage(message);
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the store's seeded hint row comes first
        assertEquals(2, again.messages.size());
        assertEquals(again.getString(R.string.feedback_hint), again.messages.get(0).getContent());
        assertEquals("你好", again.messages.get(1).getContent());
        assertEquals(2, again.messages.get(1).getState());
    }

    @Test
    public void suggestionRefusesAnEmptyText() {
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        activity.submitButton.performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateComparesVersionsFieldByField() {
        AboutBelvoroActivity activity = Robolectric.buildActivity(AboutBelvoroActivity.class).setup().get();
        Global.verName = "2.10";
        assertTrue(activity.isRemoteNewer("2.9"));
        Global.verName = "2.1.1";
        assertTrue(activity.isRemoteNewer("2.1"));
        Global.verName = "2.1";
        assertFalse(activity.isRemoteNewer("2.1.1"));
        assertFalse(activity.isRemoteNewer("2.1"));
    }
}
