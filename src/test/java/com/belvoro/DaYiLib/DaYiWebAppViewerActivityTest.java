/*
 * Drives DaYiWebAppViewerActivity under Robolectric and checks three things: the page it loads
 * from a WebViewerParams extra or from plain url and title extras, the menu the page sets, and how
 * each bridge notification is answered. Each test first calls open or openApp, which keep the
 * activity and its WebView in fields that postNotification and the assertions then read. Answers
 * sent back to the page are checked as the last "javascript:jsBridge..." URL the WebView loaded,
 * and new screens as the intents the shadow activity recorded. Every test either finishes its
 * activity or asserts that it is finishing.
 */
package com.belvoro.DaYiLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import app.base.BaseApplication;
import app.home.WebViewerFragment;
import app.login.UserPreferences;

import com.gartetor.document.WebViewerParams;
import com.gartetor.ui.WebAppViewerFragment;

import app.share.model.ShareBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web app opened in the viewer: the page of its params, the page's menu, and what the JS bridge
 * does when the page calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DaYiWebAppViewerActivityTest {

    Application app;
    /**
     * Set by open and shared across a test's steps, so a test must call open or openApp before it
     * reads activity or webView.
     */
    DaYiWebAppViewerActivity activity;
    WebView webView;

    @Before
    public void setUp() {
        // The application Robolectric built as BaseApplication, per @Config; it serves as the
        // context for intents and for UserPreferences.
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the viewer with the params under the "webViewerParams" extra and runs it through
     * create, start and resume, then takes the WebView its fragment's web client made, so shadow
     * checks look at the view the page runs in.
     */
    void open(WebViewerParams params) {
        Intent intent = new Intent(app, DaYiWebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        activity = Robolectric.buildActivity(DaYiWebAppViewerActivity.class, intent).setup().get();
        webView = activity.fragment.webClient.getWebView();
    }

    /**
     * The borrowing app's index page with its title: the state most tests start from.
     */
    void openApp() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl("http://apps.library.example/borrow/index.html");
        params.setTitle("图书续借");
        open(params);
    }

    /** The page calls the bridge the way its script does, from the WebView's thread. */
    void postNotification(String name, String value) {
        // Takes the object the fragment registered under "androidjsbridge" and calls it directly,
        // as the page's script would.
        Object bridge = shadowOf(webView).getJavascriptInterface("androidjsbridge");
        ((WebAppViewerFragment.JsInterfaceBridge) bridge).postNotification(name, value);
        // Runs whatever the call posted to the main looper, so its effect is visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAppsPageIsLoadedWithItsTitleAndTheBridge() {
        openApp();
        assertEquals("http://apps.library.example/borrow/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("图书续借", activity.fragment.titleText.getText().toString());
        // The bridge must be registered under exactly this name, or calls from the page would not
        // reach the fragment.
        assertTrue(shadowOf(webView).getJavascriptInterface("androidjsbridge") instanceof WebAppViewerFragment.JsInterfaceBridge);
        activity.finish();
    }

    @Test
    public void theUrlAndTitleExtrasOpenThePageToo() {
        // Plain "url" and "title" extras are what a type-1 CLIENT_OPEN_URL sends, so a viewer
        // started this way must load and title the page the same way.
        Intent intent = new Intent(app, DaYiWebAppViewerActivity.class);
        intent.putExtra("url", "http://www.library.example/re.do");
        intent.putExtra("title", "忘记密码");
        activity = Robolectric.buildActivity(DaYiWebAppViewerActivity.class, intent).setup().get();
        assertEquals("http://www.library.example/re.do",
                shadowOf(activity.fragment.webClient.getWebView()).getLastLoadedUrl());
        assertEquals("忘记密码", activity.fragment.titleText.getText().toString());
        activity.finish();
    }

    @Test
    public void thePagesMenuFillsTheMenu() {
        openApp();
        // "show":1 makes the menu visible with the text of "menu"; "option" is kept so it can be
        // sent back when the menu is tapped.
        postNotification("CLIENT_CUSTOM_MENU", "{\"show\":1,\"menu\":\"续借全部\",\"option\":\"renewAll\"}");
        WebViewerFragment fragment = activity.fragment;
        assertEquals("续借全部", fragment.titleView2.getText().toString());

        // A tap answers the page through jsBridge.trigger, with the stored option wrapped as
        // {"message": option}.
        fragment.menuContainer.performClick();
        assertEquals("javascript:jsBridge.trigger('CLIENT_CUSTOM_MENU', {\"message\":\"renewAll\"})",
                shadowOf(webView).getLastLoadedUrl());
        activity.finish();
    }

    @Test
    public void aMenuWithShowZeroIsHidden() {
        openApp();
        // "show":0 hides the whole menu container, not just its text.
        postNotification("CLIENT_CUSTOM_MENU", "{\"show\":0}");
        assertEquals(View.GONE, activity.fragment.menuContainer.getVisibility());
        activity.finish();
    }

    @Test
    public void theBridgeAnswersTheLoginStatus() {
        openApp();
        // The value is empty because the bridge only answers; with no login mode set the status is
        // "0", and after MODE_SCHOOL is set the same call answers "1".
        postNotification("CLIENT_LOGIN_STATUS", "");
        assertEquals("javascript:jsBridge.trigger('CLIENT_LOGIN_STATUS', {\"status\":\"0\"})",
                shadowOf(webView).getLastLoadedUrl());

        UserPreferences.setMode(app, UserPreferences.MODE_SCHOOL);
        postNotification("CLIENT_LOGIN_STATUS", "");
        assertEquals("javascript:jsBridge.trigger('CLIENT_LOGIN_STATUS', {\"status\":\"1\"})",
                shadowOf(webView).getLastLoadedUrl());
        activity.finish();
    }

    @Test
    public void aSharedPageCarriesItsTitleLinkDescriptionAndImage() {
        openApp();
        // The JSON keys map onto the share bean: title to subject, webUrl to shareUrl, content to
        // content, imgUrl to imgPath.
        postNotification("CLIENT_SHARE_ITEM", "{\"title\":\"开馆时间\",\"webUrl\":\"http://apps.library.example/open.html\","
                + "\"content\":\"图书馆开放时间调整\",\"imgUrl\":\"http://apps.library.example/open.png\"}");
        assertTrue(activity.fragment.shareDialog.isShowing());
        ShareBean bean = activity.fragment.shareDialog.provider.getShareBean();
        assertEquals("开馆时间", bean.getSubject());
        assertEquals("http://apps.library.example/open.html", bean.getShareUrl());
        assertEquals("图书馆开放时间调整", bean.getContent());
        assertEquals("http://apps.library.example/open.png", bean.getImgPath());
        activity.finish();
    }

    @Test
    public void openUrlOfTypeOneOpensANewViewerWithUrlAndTitle() {
        openApp();
        // Type 1 starts a new viewer of this same class, carrying url and title as the plain
        // extras.
        postNotification("CLIENT_OPEN_URL",
                "{\"url\":\"http://apps.library.example/borrow/detail.html\",\"title\":\"借阅详情\",\"type\":1}");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DaYiWebAppViewerActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("http://apps.library.example/borrow/detail.html", sent.getStringExtra("url"));
        assertEquals("借阅详情", sent.getStringExtra("title"));
        activity.finish();
    }

    @Test
    public void openUrlOfTypeZeroLoadsInPlace() {
        openApp();
        // Type 0 loads the URL into the current WebView and starts no new screen.
        postNotification("CLIENT_OPEN_URL", "{\"url\":\"http://apps.library.example/borrow/list.html\",\"type\":0}");
        assertEquals("http://apps.library.example/borrow/list.html", shadowOf(webView).getLastLoadedUrl());
        activity.finish();
    }

    @Test
    public void openUrlOfTypeTwoGoesToTheBrowser() {
        openApp();
        // Type 2 hands the URL to ACTION_VIEW as the intent's data.
        postNotification("CLIENT_OPEN_URL", "{\"url\":\"http://www.library.example/\",\"type\":2}");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("http://www.library.example/", sent.getDataString());
        activity.finish();
    }

    @Test
    public void theScannerAndVideoCommandsStartTheirScreens() {
        openApp();
        // The video value is passed on unparsed as the "videoListString" extra.
        postNotification("CLIENT_VIDEO_PLAYER", "[{\"url\":\"http://video.example/1.mp4\"}]");
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elnoren.video.player.SsvideoPlayerActivity", video.getComponent().getClassName());
        assertEquals("[{\"url\":\"http://video.example/1.mp4\"}]", video.getStringExtra("videoListString"));

        // The camera permission is granted before the scanner command, which needs the camera.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // manualInputTitle is passed on as the "manual_input_title" extra.
        postNotification("CLIENT_BARCODE_SCANNER", "{\"manualInputTitle\":\"输入条码\"}");
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.CaptureActivity2", scan.getComponent().getClassName());
        assertEquals("输入条码", scan.getStringExtra("manual_input_title"));
        activity.finish();
    }

    @Test
    public void aPagesCameraInputHandsTheCameraAContentUriForThePhoto() {
        openApp();
        // The file-input type set here applies to the next file chooser, which is opened below the
        // way the WebView opens it when the page's file input is used.
        postNotification("CLIENT_FILEINPUTTYPE", "{\"type\":\"camera\"}");
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> { }, null);
        // The camera is started for a result; its EXTRA_OUTPUT is a content URI whose last segment
        // must equal the file name of the web client's camera path.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        assertEquals(new File(activity.fragment.webClient.getCameraPath()).getName(), photo.getLastPathSegment());
        activity.finish();
    }

    @Test
    public void theReadyCallTellsThePageItRunsOnAndroid() {
        openApp();
        ShadowWebView shadow = shadowOf(webView);
        // The ready URL is consumed (true) rather than loaded, and is answered by telling the page
        // its device is android.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "jsbridge://NotificationReady"));
        assertEquals("javascript:jsBridge.setDevice('android')", shadow.getLastLoadedUrl());
        activity.finish();
    }

    @Test
    public void aTelephoneLinkOpensTheDialerWithTheNumber() {
        openApp();
        // A tel: link is consumed and passed unchanged to the dialer as ACTION_DIAL data.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:01062751234"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, sent.getAction());
        assertEquals("tel:01062751234", sent.getDataString());
        activity.finish();
    }

    @Test
    public void backWalksThePageHistory() {
        openApp();
        // The WebView keeps the pages it visited; under Robolectric the test records them.
        shadowOf(webView).pushEntryToHistory("http://apps.library.example/borrow/index.html");
        shadowOf(webView).pushEntryToHistory("http://apps.library.example/borrow/list.html");

        // With an earlier entry in the history, back steps to it and the screen stays open.
        activity.onBackPressed();
        assertEquals("http://apps.library.example/borrow/index.html",
                webView.copyBackForwardList().getCurrentItem().getUrl());
        assertTrue(!activity.isFinishing());
        activity.finish();
    }

    @Test
    public void backClosesTheFirstPage() {
        openApp();
        // With no earlier page to return to, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitClosesTheScreen() {
        openApp();
        // The exit notification finishes the screen itself, so this test has no finish call.
        postNotification("CLIENT_EXIT_WEBAPP", "");
        assertTrue(activity.isFinishing());
    }
}
