/*
 * Drives SharePopupWindow on a bare activity: each test builds a ShareBean, opens the sheet, taps
 * one platform's grid entry by its item id, and then inspects the intent that was started or the
 * request that was sent. The short link in every message comes from ShareData, which records the
 * parameters of each link request in links and each Weixin request in wxRequests. setUp resets
 * that state and nulls WxClientApi.mInstance and WeixinShareHandler.api so that no API object
 * carries over between tests.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import app.base.BaseApplication;
import app.share.adapter.ShareGridAdapter;
import app.share.model.ShareBean;

import com.gartetor.weixin.WxClientApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.ShareData;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SharePopupWindowTest {

    /**
     * A plain activity that hosts the popup; it is rebuilt for every test and finished in
     * tearDown.
     */
    Activity activity;

    @Before
    public void setUp() {
        StandIn.start();
        ShareData.reset();
        WxClientApi.mInstance = null;
        WeixinShareHandler.api = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        activity.finish();
    }

    /** An article as the RSS screens share it: the link is made from its parameters. */
    static ShareBean article() {
        ShareBean bean = new ShareBean();
        // Type 1 with a parameter list; the link request carries these parameters, which is how
        // articleId 42 shows up in ShareData.links.
        bean.setType(1);
        bean.setSubject("论阅读");
        bean.setContent("读书使人充实。");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("articleId", "42"));
        bean.setListParm(params);
        return bean;
    }

    /**
     * Makes the given intent resolve to a messaging app in the shadow package manager, so the
     * share code finds a handler for it.
     */
    static void install(Application app, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.mms";
        info.activityInfo.name = "com.android.mms.ComposeMessage";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Opens the sheet with the bean and taps the platform's entry. */
    SharePopupWindow tap(ShareBean bean, int platform) {
        // The second argument hands the sheet the bean to share.
        SharePopupWindow popup = new SharePopupWindow(activity, () -> bean);
        popup.show();
        ShareGridAdapter adapter = (ShareGridAdapter) popup.gridView.getAdapter();
        // The entry is found by its item id, so the tap does not depend on where the entry sits in
        // the grid.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == platform) {
                popup.gridView.performItemClick(null, i, platform);
            }
        }
        return popup;
    }

    @Test
    public void smsSendsTheArticleWithItsShortLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        install(app, sms);
        // Both the SENDTO intent and the typed VIEW intent for smsto: are made to resolve.
        install(app, new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:")).setType("vnd.android-dir/mms-sms"));

        SharePopupWindow popup = tap(article(), 6);
        ShareGridAdapter adapter = (ShareGridAdapter) popup.gridView.getAdapter();
        List<Long> offered = new ArrayList<Long>();
        for (int i = 0; i < adapter.getCount(); i++) {
            offered.add(adapter.getItemId(i));
        }
        // For this article the sheet offers entries 4, 5, 6, 8 and 1, in that order.
        assertEquals(java.util.Arrays.asList(4L, 5L, 6L, 8L, 1L), offered);
        Intent[] sent = new Intent[1];
        // The start happens only after the link request returns; the array keeps the intent once
        // getNextStartedActivity hands it over, because that call consumes it.
        idleUntil(() -> sent[0] != null || (sent[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_SENDTO, sent[0].getAction());
        // The body is a lead-in with the subject in 《》 followed by the short link; the link
        // request carried articleId 42 and a shareId of 1.
        assertEquals("推荐一篇文章：《论阅读》\nhttp://api.example/url.ht?id=0", sent[0].getStringExtra("sms_body"));
        Map<String, String> link = ShareData.links.get(0);
        assertEquals("42", link.get("articleId"));
        assertEquals("1", link.get("shareId"));
    }

    @Test
    public void weixinFriendSendsTheWebPageThroughWxClientApi() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // With the Weixin package installed the share goes ahead; the test without it only gets a
        // toast.
        shadowOf(activity.getPackageManager()).installPackage(weixin);
        ShareBean page = new ShareBean();
        page.setType(4);
        page.setSubject("开馆时间");
        page.setContent("图书馆开放时间调整");
        // The url field is a url= pair with a percent-encoded address, and the link request
        // receives it decoded.
        page.setUrl("url=http%3A%2F%2Fm.library.example%2Fopen.html");

        tap(page, 4);
        idleUntil(() -> !ShareData.wxRequests.isEmpty());

        Map<String, String> request = ShareData.wxRequests.get(0);
        assertEquals("http://api.example/url.ht?id=0", request.get("webpageUrl"));
        assertEquals("开馆时间", request.get("title"));
        // Entry 4 sends with scene 0, and the page URL in the request is the short link, not the
        // original address.
        assertEquals("0", request.get("scene"));
        assertEquals("http://m.library.example/open.html", ShareData.links.get(0).get("url"));
    }

    @Test
    public void weiboOpensTheWeiboShareScreenWithTheShortLink() throws Exception {
        // Entry 1 starts WeiboShareActivity with the bean, which by then holds the short link and
        // platform 1.
        tap(article(), 1);
        Intent[] sent = new Intent[1];
        idleUntil(() -> sent[0] != null || (sent[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(com.gartetor.weibo.WeiboShareActivity.class.getName(), sent[0].getComponent().getClassName());
        ShareBean bean = (ShareBean) sent[0].getSerializableExtra("shareBean");
        assertEquals("http://api.example/url.ht?id=0", bean.getShareUrl());
        assertEquals(1, bean.getPlatform());
    }

    @Test
    public void withoutWeixinTheUserIsToldItCannotOpen() {
        // Entry 5 with no Weixin package installed only shows a toast, and no request is made.
        tap(article(), 5);

        assertEquals("无法打开微信朋友圈，请先安装", ShadowToast.getTextOfLatestToast());
        assertTrue(ShareData.wxRequests.isEmpty());
    }

    @Test
    public void emailOfABookNamesItAndCarriesTheShortLink() throws Exception {
        ShareBean book = new ShareBean();
        book.setType(0);
        book.setSubject("平凡的世界");
        StringBuilder content = new StringBuilder();
        // Content of 150 characters; the e-mail text keeps the first 100 and adds "...".
        for (int i = 0; i < 30; i++) {
            content.append("一二三四五");
        }
        book.setContent(content.toString());
        book.setUrl("bookId=7");

        // Entry 8 starts an e-mail intent whose subject is built from the title and whose text
        // holds the cut content and the short link.
        tap(book, 8);
        Intent[] sent = new Intent[1];
        idleUntil(() -> sent[0] != null || (sent[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals("推荐一本书：《平凡的世界》", sent[0].getStringExtra(Intent.EXTRA_SUBJECT));
        String text = sent[0].getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains(content.substring(0, 100) + "..."));
        assertTrue(text, text.contains("http://api.example/url.ht?id=0"));
        assertNotNull(ShareData.links.get(0).get("bookId"));
    }
}
