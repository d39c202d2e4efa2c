/*
 * Drives the settings area's screens under Robolectric: feedback chat and suggestions, the
 * settings page with its switches, brightness and cache clearing, the about screen's update check,
 * and the image preview. Tests that reach the network call StandIn.start() and seed FeedbackData,
 * which setUp resets, then read back what the screens sent from the same lists. Work that finishes
 * after setup returns is awaited with idleUntil or ShadowLooper.idleMainLooper before asserting.
 * Screens that bind ClearCacheService first call bindCacheService, because without it the binding
 * yields no binder.
 */
package com.gartetor.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import app.ApiUrls;
import app.AppFlags;
import app.cache.AppDirectoryCache;
import app.collections.db.RssPreferences;
import app.document.bridge.StyleConfig;
import app.document.parse.AppConfig;
import app.login.UserPreferences;
import app.push2.PushPrefs;
import app.util.ApiResponseParser;

import com.app.base.util.AppStorage;
import com.gartetor.weibo.WeiboManagerActivity;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;

import app.base.BaseApplication;
import app.document.bridge.FeedbackMessage;

import com.elnoren.document.Global;
import com.gartetor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.FeedbackData;
import standin.LoginData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SettingsScreensTest {

    @Before
    public void setUp() {
        // FeedbackData is static and shared by every test, so messages, suggestions and releases
        // from one test would otherwise show up in the next.
        FeedbackData.reset();
    }

    @Test
    public void feedbackListsTheAccountsConversationAndSendsText() throws Exception {
        StandIn.start();
        LoginData.clear();
        LoginData.Account account = new LoginData.Account();
        account.schoolId = 7;
        account.userName = "reader3";
        account.password = "secret3";
        LoginData.accounts.add(account);
        // A message under another ssid, which the screen must not list; the two that follow belong
        // to the logged-in account.
        FeedbackData.add("other", 1, "别人的问题");
        FeedbackData.add(FeedbackData.ssidOf(account), 1, "借书证丢了怎么办");
        FeedbackData.add(FeedbackData.ssidOf(account), 0, "请到总服务台补办");
        // The login the app made before: its HTTP client keeps the server's session.
        ApiResponseParser.parseLoginResult(String.format(ApiUrls.loginUrl, 3, 7, "reader3", "secret3"));
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Three rows: the screen's own hint row first, then the account's two messages in order,
        // with the other ssid's message left out.
        idleUntil(() -> activity.messages.size() >= 3);
        assertEquals(3, activity.messages.size());
        assertEquals("借书证丢了怎么办", activity.messages.get(1).getContent());
        assertEquals("请到总服务台补办", activity.messages.get(2).getContent());

        activity.inputEdit.setText("谢谢");
        activity.inputEdit.requestFocus();
        activity.sendButton.performClick();
        // The row is added as soon as send is pressed, before the server answers, so it is taken
        // right away and its state is polled until it reads 0.
        final app.document.bridge.FeedbackMessage sent = activity.messages.get(3);
        idleUntil(() -> sent.getState() == 0);
        assertEquals(0, sent.getState());
        // Id 4 because the server already held three messages, the other account's included,
        // before this one.
        assertEquals(4, sent.getId());
        assertEquals("谢谢", FeedbackData.messages.get(3).content);
        // The message is stored under the ssid the screen works with, which ties the session from
        // the login above to this conversation.
        assertEquals(FeedbackData.messages.get(3).ssid, activity.ssid);
        activity.finish();
    }

    @Test
    public void theFeedbackMenuOpensTheSuggestionScreenWhichSendsTheText() throws Exception {
        StandIn.start();
        UserPreferences.setEmail(RuntimeEnvironment.getApplication(), "reader@example.com");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Menu.FIRST is the id of the feedback screen's menu entry that opens SuggestionActivity.
        assertTrue(shadowOf(feedback).clickMenuItem(android.view.Menu.FIRST));
        Intent intent = shadowOf(feedback).getNextStartedActivity();
        assertEquals(SuggestionActivity.class.getName(), intent.getComponent().getClassName());
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class, intent).setup().get();
        activity.contentEdit.setText("希望延长开馆时间 & 周末");
        activity.submitButton.performClick();
        // Waiting for isFinishing covers the asynchronous submit; the toast and the stored fields
        // are checked only after it.
        idleUntil(activity::isFinishing);
        assertEquals("提交成功，谢谢您的反馈！", ShadowToast.getTextOfLatestToast());
        // The body reaches the server exactly as typed, ampersand included, and the email set
        // above goes with it.
        assertEquals("希望延长开馆时间 & 周末", FeedbackData.suggestions.get(0).get("body"));
        assertEquals("reader@example.com", FeedbackData.suggestions.get(0).get("email"));
        feedback.finish();
    }

    @Test
    public void feedbackDoesNotSendAnEmptyMessage() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int before = activity.messages.size();
        // Text made only of spaces counts as empty, so the toast is shown and no row is added.
        activity.inputEdit.setText("   ");
        activity.sendButton.performClick();
        assertEquals(activity.getString(R.string.empty_message), ShadowToast.getTextOfLatestToast());
        assertEquals(before, activity.messages.size());
        activity.finish();
    }

    @Test
    public void touchingTheFeedbackListTakesTheFocusFromTheInput() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.inputEdit.requestFocus();
        // A single touch at (10,10) on the list is enough; the input loses focus with no other
        // step.
        activity.listView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(activity.inputEdit.hasFocus());
        activity.finish();
    }

    @Test
    public void feedbackMarksMessagesLeftSendingAsFailedOnOpen() {
        FeedbackActivity first = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Saved but never sent, as a message is left when a screen closes in the middle of
        // sending.
        FeedbackMessage message = first.createMessage(1, "你好", null, null);
        first.saveMessage(message);
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the store's seeded hint row comes first
        assertEquals(2, again.messages.size());
        assertEquals(again.getString(R.string.feedback_hint), again.messages.get(0).getContent());
        assertEquals("你好", again.messages.get(1).getContent());
        // State 2 is what the second screen turns a message left unsent into when it opens.
        assertEquals(2, again.messages.get(1).getState());
        first.finish();
        again.finish();
    }

    @Test
    public void suggestionRefusesAnEmptyText() {
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        activity.submitButton.performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        activity.finish();
    }

    @Test
    public void updateComparesVersionsFieldByField() {
        AboutBelvoroActivity activity = Robolectric.buildActivity(AboutBelvoroActivity.class).setup().get();
        // The assertions hold isRemoteNewer true when Global.verName is ahead of the argument.
        // 2.10 against 2.9 compares 10 with 9 as numbers, not as text, and 2.1.1 against 2.1 wins
        // on its extra field. 2.1 against itself gives false.
        Global.verName = "2.10";
        assertTrue(activity.isRemoteNewer("2.9"));
        Global.verName = "2.1.1";
        assertTrue(activity.isRemoteNewer("2.1"));
        Global.verName = "2.1";
        assertFalse(activity.isRemoteNewer("2.1.1"));
        assertFalse(activity.isRemoteNewer("2.1"));
        activity.finish();
    }

    /**
     * The system brightness a device has, and the cache service bound: Robolectric hands a bound
     * service's binder only where it is told which one.
     */
    static void bindCacheService(Application app) {
        // Brightness 128 in manual mode (mode 0) gives the screen a system value to start from.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Intent intent = new Intent(app, ClearCacheService.class);
        // The binder comes from a ClearCacheService built here, so the activity's bindService gets
        // a working service for an intent matching this one.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ClearCacheService.class),
                Robolectric.buildService(ClearCacheService.class).create().get().onBind(intent));
    }

    /**
     * Writes size zero bytes, making the directory first; the returned file lets a test check
     * later that it was deleted.
     */
    static File write(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void settingsSwitchesAndChoicesPersistAndTakeEffect() {
        Application app = RuntimeEnvironment.getApplication();
        bindCacheService(app);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // push: on by default; the switch turns it off and on through the push SDK
        Switch push = (Switch) activity.pushSwitchItem.findViewById(R.id.switchView);
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(PushPrefs.readBoolean(activity, "accept_push_msg"));
        // Turning push off also clears the push SDK's token, and turning it back on gets a token
        // again, so both the preference and the registration are checked.
        assertNull(XGPushManager.getToken());
        push.performClick();
        assertTrue(PushPrefs.readBoolean(activity, "accept_push_msg"));
        assertNotNull(XGPushManager.getToken());

        // text style: stored, and the caller is told on leaving
        activity.findViewById(R.id.styleCyanPaper).performClick();
        // The cyan paper choice is index 2, set both in StyleConfig for the running app and in
        // RssPreferences for later starts.
        assertEquals(2, StyleConfig.styleIndex);
        assertEquals(2, RssPreferences.getStyle(activity));

        // brightness: a drag lights the window and is kept for the next visit
        activity.onStartTrackingTouch(activity.brightnessBar);
        activity.brightnessBar.setProgress(30);
        activity.onStopTrackingTouch(activity.brightnessBar);
        // Progress 30 is stored as 0.3, but the window gets 0.3 plus a fixed offset scaled by the
        // remaining 0.7, so the window ends up a little brighter than the bar's value.
        assertEquals(0.3f + 0.039215688f * 0.7f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.3f, AppStorage.getBrightness(activity), 0.001f);

        // Wi-Fi only downloads and Weibo accounts open their screens
        activity.rssSettingsItem.performClick();
        assertEquals(RssDownloadSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.weiboItem.performClick();
        Intent weibo = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiboManagerActivity.class.getName(), weibo.getComponent().getClassName());

        activity.backButton.performClick();
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isUpdate", false));
        // A new SettingsActivity reads the stored brightness back and shows it as progress 30.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(30, again.brightnessBar.getProgress());
        again.finish();
    }

    @Test
    public void clearCacheShowsTheSizeAndEmptiesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cache is rooted in a library folder under the app's files, and the directory cache
        // is set up there before any file is written.
        AppConfig.rootDir = new File(app.getFilesDir(), "library");
        AppDirectoryCache.getInstance().initDirectories(AppConfig.rootDir);
        File image = write(AppDirectoryCache.getInstance().getDirectory("images"), "cover.jpg", 2048);
        // The download folder sits beside the images, straight under the root, and it is counted
        // and cleared too.
        File download = write(new File(AppConfig.rootDir, "download"), "book.epub", 1024);
        bindCacheService(app);
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final TextView size = (TextView) activity.clearCacheItem.findViewById(R.id.rightTitleView);
        // The size appears after setup returns: 2048 plus 1024 bytes is 3072, shown as (3.00KB),
        // and after clearing it reads (0.00B).
        idleUntil(() -> "(3.00KB)".equals(size.getText().toString()));
        assertEquals("(3.00KB)", size.getText().toString());

        activity.clearCacheItem.performClick();
        idleUntil(() -> "(0.00B)".equals(size.getText().toString()));
        assertEquals(activity.getString(R.string.cleared_all_cache), activity.cacheStatusView.getText().toString());
        assertFalse(image.exists());
        assertFalse(download.exists());
        assertEquals("(0.00B)", size.getText().toString());
        activity.finish();
    }

    @Test
    public void aboutOffersANewerVersionUntilItIsIgnored() throws Exception {
        StandIn.start();
        // The release table is keyed by package name, so the screen's check looks up this
        // AppConfig.packageName and finds version 1.1.
        AppConfig.packageName = "com.belvoro.DaYiLib";
        FeedbackData.releases.put(AppConfig.packageName,
                new String[] {"1.1", "修正若干问题", "http://m.mobilehub.example/app.apk"});
        AppFlags.debugEnabled = true; // the check button shows only then
        final AboutBelvoroActivity activity = Robolectric.buildActivity(AboutBelvoroActivity.class).setup().get();

        activity.findViewById(R.id.btnCheckUpdate).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
        // The neutral button ignores this version: its name is stored, and the next check treats
        // 1.1 as already seen.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1.1", RssPreferences.getIgnoredVersionName(activity));

        // Reset so that a dialog from the second check, if one appeared, would be the only one
        // getLatestAlertDialog could return.
        ShadowAlertDialog.reset();
        final String latest = activity.getString(R.string.already_latest_version);
        activity.findViewById(R.id.btnCheckUpdate).performClick();
        idleUntil(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(latest, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.finish();
    }

    @Test
    public void imagePreviewShowsTheImageAndSavesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A real 40 by 30 PNG is written so the preview decodes an actual image whose width can be
        // checked.
        File source = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The save target is passed in the flag extra, and its existence is what the test waits
        // for.
        final File saved = new File(app.getFilesDir(), "avatar.png");
        // as the account screen previews the avatar: the picture's Uri, and where to keep it
        Intent intent = new Intent(app, ImagePreviewActivity.class).setAction("preview_image")
                .setData(Uri.fromFile(source)).putExtra("flag", saved.getPath());
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        idleUntil(() -> saved.exists());

        // Once the image is loaded and saved, both the progress bar and the save button are
        // hidden.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, activity.saveButton.getVisibility());
        assertEquals(40, ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap().getWidth());
        assertTrue(saved.length() > 0);
        activity.finish();
    }
}
