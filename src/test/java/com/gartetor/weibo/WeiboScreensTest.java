/*
 * Drives the Weibo account and share screens under Robolectric. setUp starts StandIn and resets
 * ShareData; each test sets in ShareData the codes and tokens the platforms answer with, and later
 * reads from it the posts they received. account() puts accounts straight into ShareStore, and
 * startService registers WeiboService for binding before any screen that binds it. The binding
 * tests follow the manager screen to the auth screen and feed the auth result back with
 * receiveResult. The posting tests open WeiboShareActivity through openShare and wait until the
 * posts arrive and the screen is finishing.
 */
package com.gartetor.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.base.BaseApplication;
import app.share.ShareConfig;
import app.share.model.ShareBean;
import app.share.ui.WeiboShareFragment;
import app.share.weibo.store.ShareStore;
import app.weibo.WeiboAccount;

import com.elnoren.share.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.ShareData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WeiboScreensTest {

    Application app;

    @Before
    public void setUp() {
        StandIn.start();
        ShareData.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts WeiboService as the system would, for the screens that bind it. */
    void startService() {
        WeiboService service = Robolectric.buildService(WeiboService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeiboService.class), service.onBind(null));
    }

    /**
     * Saves an account that expires an hour from now, with token and secret both built from the
     * platform number; open sets its switch on the share screen. As the posts below show, platform
     * 1 is the sina row, 2 is tencent and 3 is renren.
     */
    void account(int platform, String username, int open) {
        WeiboAccount account = new WeiboAccount();
        account.setPlatform(platform);
        account.setToken("token" + platform);
        account.setSecret("token" + platform);
        account.setExpiresTime(System.currentTimeMillis() + 3600000L);
        account.setUsername(username);
        account.setOpen(open);
        ShareStore.from(app).save(account);
    }

    static View row(WeiboManagerActivity manager, int position) {
        // The row is rebuilt from the adapter on each call, so after a bind or unbind the fresh
        // row shows the stored state.
        return manager.adapter.getView(position, null, manager.listView);
    }

    @Test
    public void sinaIsBoundThroughItsAuthScreenAndUnbound() throws Exception {
        // ShareData is given the app key and secret from ShareConfig, along with the code, token,
        // expiry and uid it answers with.
        ShareData.sinaAppKey = ShareConfig.WEIBO_APP_KEY;
        ShareData.sinaAppSecret = ShareConfig.WEIBO_APP_SECRET;
        ShareData.sinaCode = "c0de";
        ShareData.sinaToken = "sina-token";
        ShareData.sinaExpiresIn = 3600;
        ShareData.sinaUid = "1001";
        startService();
        WeiboManagerActivity manager = Robolectric.buildActivity(WeiboManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Three rows, one per platform, with sina first.
        assertEquals(3, manager.adapter.getCount());
        assertEquals("新浪微博", ((TextView) row(manager, 0).findViewById(R.id.tvWeiboName)).getText().toString());

        // On an unbound row the button starts the auth screen for a result instead of unbinding.
        row(manager, 0).findViewById(R.id.btnUnbind).performClick();
        ShadowActivity.IntentForResult request = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(WeiboSinaAuthActivity.class.getName(), request.intent.getComponent().getClassName());
        WeiboSinaAuthActivity auth = Robolectric.buildActivity(WeiboSinaAuthActivity.class, request.intent).setup().get();
        // Hands the web view the redirect carrying the code, as the login page would, so the
        // screen trades the code for a token and finishes.
        shadowOf(auth.webView).getWebViewClient().shouldOverrideUrlLoading(auth.webView, WeiboSinaAuthActivity.redirectUri + "?code=c0de");
        idleUntil(auth::isFinishing);
        assertEquals(1, shadowOf(auth).getResultCode());
        // Robolectric does not deliver the auth screen's result on its own, so it is passed to the
        // manager by hand.
        shadowOf(manager).receiveResult(request.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());

        WeiboAccount sina = ShareStore.from(app).getAccounts().get(0);
        assertEquals("sina-token", sina.getToken());
        assertTrue(sina.isAuthorized());
        // The bound row now shows the returned uid as its user name and offers unbinding.
        assertEquals("1001", ((TextView) row(manager, 0).findViewById(R.id.tvUsername)).getText().toString());
        assertEquals("解除绑定", ((Button) row(manager, 0).findViewById(R.id.btnUnbind)).getText().toString());

        row(manager, 0).findViewById(R.id.btnUnbind).performClick();
        // A second click on the bound row unbinds at once, with no screen in between, and the
        // label goes back to binding.
        assertEquals(false, ShareStore.from(app).getAccounts().get(0).isAuthorized());
        assertEquals("绑定", ((Button) row(manager, 0).findViewById(R.id.btnUnbind)).getText().toString());
        manager.finish();
    }

    @Test
    public void tencentIsBoundThroughItsAuthScreenAndAPostReachesIt() throws Exception {
        ShareData.tencentAppKey = ShareConfig.TENCENT_APP_ID;
        ShareData.tencentAppSecret = ShareConfig.TENCENT_APP_KEY;
        ShareData.tencentCode = "qq-code";
        ShareData.tencentToken = "tencent-token";
        ShareData.tencentExpiresIn = 3600;
        ShareData.tencentName = "reader_qq";
        startService();
        WeiboManagerActivity manager = Robolectric.buildActivity(WeiboManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("腾讯微博", ((TextView) row(manager, 1).findViewById(R.id.tvWeiboName)).getText().toString());

        row(manager, 1).findViewById(R.id.btnUnbind).performClick();
        ShadowActivity.IntentForResult request = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(WeiboTencentAuthActivity.class.getName(), request.intent.getComponent().getClassName());
        WeiboTencentAuthActivity auth = Robolectric.buildActivity(WeiboTencentAuthActivity.class, request.intent).setup().get();
        // The same redirect step as for sina, this time with the tencent code.
        shadowOf(auth.webView).getWebViewClient().shouldOverrideUrlLoading(auth.webView, WeiboTencentAuthActivity.redirectUri + "?code=qq-code");
        idleUntil(auth::isFinishing);
        assertEquals(1, shadowOf(auth).getResultCode());
        shadowOf(manager).receiveResult(request.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());

        WeiboAccount tencent = ShareStore.from(app).getAccounts().get(1);
        assertEquals("tencent-token", tencent.getToken());
        assertEquals("reader_qq", ((TextView) row(manager, 1).findViewById(R.id.tvUsername)).getText().toString());
        manager.finish();

        WeiboShareActivity share = openShare();
        // Binding tencent turned its switch on in the share screen, so the post goes only to
        // tencent.
        assertTrue(share.shareFragment.thirdPartySwitch.isChecked());
        share.findViewById(R.id.btn_weibo_send).performClick();
        idleUntil(() -> !ShareData.posts.isEmpty() && share.isFinishing());
        assertEquals(Arrays.asList("tencent"), ShareData.platformsPosted());
        // The tencent post sends the subject and the link, joined by a space, in its content
        // field.
        assertEquals("最美图书馆 http://api.example/url.ht?id=3", ShareData.posts.get(0).params.get("content"));
    }

    WeiboShareActivity openShare() {
        startService();
        ShareBean bean = new ShareBean();
        bean.setSubject("最美图书馆");
        bean.setUrl("http://api.example/url.ht?id=3");
        bean.setImgPath("http://m.library.example/photo.jpg");
        // The ShareBean carrying subject, link and image goes in the shareBean extra, and the
        // looper is idled so the switches show the stored accounts.
        Intent intent = new Intent(app, WeiboShareActivity.class).putExtra("shareBean", bean);
        WeiboShareActivity share = Robolectric.buildActivity(WeiboShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    @Test
    public void postGoesWithTextAndImageToTheSwitchedOnAccounts() throws Exception {
        account(1, "1001", 1);
        account(2, "tencent", 0);
        account(3, "2002", 1);
        WeiboShareActivity share = openShare();
        WeiboShareFragment rows = share.shareFragment;
        assertEquals("同步到新浪微博", rows.weiboTitle.getText().toString());
        // The switches follow each account's open flag: sina and renren on, tencent off.
        assertTrue(rows.weiboSwitch.isChecked());
        assertTrue(rows.renrenSwitch.isChecked());
        assertEquals(false, rows.thirdPartySwitch.isChecked());

        share.findViewById(R.id.btn_weibo_send).performClick();
        // The posts go out separately and can finish in either order, so the test waits for both
        // and compares the platforms after sorting.
        idleUntil(() -> ShareData.posts.size() >= 2 && share.isFinishing());

        assertEquals(Arrays.asList("renren", "sina"), sorted(ShareData.platformsPosted()));
        ShareData.Post sina = ShareData.posts.get(ShareData.platformsPosted().indexOf("sina"));
        // Sina gets the text under status and the image link under url; renren gets the image link
        // under imageUrl.
        assertEquals("最美图书馆 http://api.example/url.ht?id=3", sina.params.get("status"));
        assertEquals("http://m.library.example/photo.jpg", sina.params.get("url"));
        ShareData.Post renren = ShareData.posts.get(ShareData.platformsPosted().indexOf("renren"));
        assertEquals("http://m.library.example/photo.jpg", renren.params.get("imageUrl"));
        assertTrue(share.isFinishing());
    }

    @Test
    public void theSwitchesDecideWhichPlatformsAPostReaches() throws Exception {
        account(1, "1001", 1);
        account(2, "tencent", 0);
        account(3, "2002", 0);
        WeiboShareActivity share = openShare();
        // Flipped here, the switches override the stored flags for this post and are written back,
        // so sina closes and tencent opens.
        share.shareFragment.weiboSwitch.setChecked(false);
        share.shareFragment.thirdPartySwitch.setChecked(true);

        share.findViewById(R.id.btn_weibo_send).performClick();
        idleUntil(() -> !ShareData.posts.isEmpty() && share.isFinishing());
        // The wait above covers only the post and finishing; the pause gives later work time
        // before the stored flags are read.
        Thread.sleep(200);

        assertEquals(Arrays.asList("tencent"), ShareData.platformsPosted());
        assertEquals(0, ShareStore.from(app).getAccounts().get(0).getOpen());
        assertEquals(1, ShareStore.from(app).getAccounts().get(1).getOpen());
    }

    static java.util.List<String> sorted(java.util.List<String> list) {
        // Sorts the given list in place and returns that same list.
        java.util.Collections.sort(list);
        return list;
    }
}
