/*
 * Checks how the borrowing-information loader routes by the number of OPAC links in WebAppData,
 * and how the learning portfolio page is set up. loadBorrowingInformation runs the loading screen
 * until it finishes and returns its shadow, whose result code and intent decide the next screen.
 * With one link, the result extras feed the web viewer directly. With several, they feed
 * PersonalCenter's list, and with none the loading is cancelled. setUp restarts StandIn and
 * empties WebAppData first, so each test sees only the links it adds.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.ApiUrls;
import app.base.BaseApplication;
import app.util.Settings2;

import com.gartetor.R;
import com.gartetor.document.PersonalCenterInfo;
import com.gartetor.ui.settings.LearningPortfolio;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIn;
import standin.WebAppData;

/**
 * The borrowing information (OPAC links from the stand-in) and the learning portfolio page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebPagesTest {

    @Before
    public void setUp() {
        StandIn.start();
        WebAppData.clear();
    }

    /**
     * This appends to a static list, so links accumulate until WebAppData.clear() runs in the next
     * setUp.
     */
    static void addOpacLink(String name, String url) {
        WebAppData.OpacLink link = new WebAppData.OpacLink();
        link.name = name;
        link.url = url;
        WebAppData.opacLinks.add(link);
    }

    static ShadowActivity loadBorrowingInformation() {
        BorrowingInformationLoading loading = Robolectric.buildActivity(BorrowingInformationLoading.class).setup().get();
        // The result is read only after the screen has finished itself, so the caller sees its
        // final code and intent.
        waitFor(loading::isFinishing);
        return shadowOf(loading);
    }

    @Test
    public void oneOpacLinkIsOpenedInTheBorrowingViewer() throws Exception {
        addOpacLink("北方大学图书馆", "http://opac.library.example/borrowed");

        ShadowActivity loading = loadBorrowingInformation();
        // With exactly one link, the loader returns result code 1 and passes that link's url and
        // title as extras.
        assertEquals(1, loading.getResultCode());
        Intent result = loading.getResultIntent();
        assertEquals("http://opac.library.example/borrowed", result.getStringExtra("url"));
        assertEquals("北方大学图书馆", result.getStringExtra("title"));

        // Copying the result's extras into a fresh intent starts the viewer with exactly what the
        // loader handed back.
        BorrowingInformationWebViewer viewer = Robolectric.buildActivity(BorrowingInformationWebViewer.class,
                new Intent().putExtras(result)).setup().get();
        assertEquals("北方大学图书馆", ((TextView) viewer.findViewById(R.id.title_text)).getText().toString());
        assertEquals("http://opac.library.example/borrowed",
                shadowOf(viewer.webView.getWebView()).getLastLoadedUrl());

        // The page's script, on the bridge's thread, hides an element and then moves the viewer on.
        WebViewer.PageBridge bridge = (WebViewer.PageBridge) shadowOf(viewer.webView.getWebView())
                .getJavascriptInterface("webController");
        WebView page = viewer.webView.getWebView();
        // The bridge is called from a separate thread, as page script would call it. waitFor polls
        // until the WebView's last loaded URL becomes the javascript: snippet that sets the
        // element's display to none.
        new Thread(() -> bridge.hide("notice")).start();
        waitFor(() -> "javascript:document.getElementById('notice').style.display='none'"
                .equals(shadowOf(page).getLastLoadedUrl()));
        // refresh loads the new URL into the same WebView rather than starting another screen.
        new Thread(() -> bridge.refresh("http://opac.library.example/renewed")).start();
        waitFor(() -> "http://opac.library.example/renewed".equals(shadowOf(page).getLastLoadedUrl()));
        viewer.finish();
    }

    @Test
    public void severalOpacLinksAreListedByNameAndOpenTheirPage() throws Exception {
        addOpacLink("总馆", "http://opac.library.example/main");
        addOpacLink("医学分馆", "http://opac.library.example/medical");

        ShadowActivity loading = loadBorrowingInformation();
        // Two links give result code 2 and a parcelable list under pcInfo, instead of a single url
        // and title.
        assertEquals(2, loading.getResultCode());
        ArrayList<PersonalCenterInfo> infos = loading.getResultIntent().getParcelableArrayListExtra("pcInfo");
        assertEquals(2, infos.size());

        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class,
                new Intent().putExtras(loading.getResultIntent())).setup().get();
        ListView list = (ListView) center.findViewById(R.id.rsslistview);
        // getView(1, ...) builds the second row, which matches the second link added.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("医学分馆", ((TextView) row.findViewById(R.id.rssitem_title)).getText().toString());

        // Clicking position 1 starts BorrowingInformationWebViewer with that entry's url and title
        // as extras.
        list.performItemClick(row, 1, 1);
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(BorrowingInformationWebViewer.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://opac.library.example/medical", opened.getStringExtra("url"));
        assertEquals("医学分馆", opened.getStringExtra("title"));
        center.finish();
    }

    @Test
    public void noOpacLinkCancelsTheLoading() throws Exception {
        ShadowActivity loading = loadBorrowingInformation();
        // With no links at all, the loader finishes with RESULT_CANCELED instead of either code.
        assertEquals(Activity.RESULT_CANCELED, loading.getResultCode());
    }

    @Test
    public void learningPortfolioShowsTheProcessPage() {
        // status is static and is formatted into processUrl, so with 7 the expected loaded URL is
        // processUrl formatted with 7.
        Settings2.status = 7;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningPortfolio.class);
        intent.putExtra("title", "学习历程");
        // The assertions below check that with these extras closeButton is hidden while
        // closeButton2 and llGoHome are shown.
        intent.putExtra("useClientTool", 1);
        intent.putExtra("url", String.format(ApiUrls.processUrl, Settings2.status));

        LearningPortfolio portfolio = Robolectric.buildActivity(LearningPortfolio.class, intent).setup().get();
        WebView webView = portfolio.webView.getWebView();
        assertEquals(String.format(ApiUrls.processUrl, 7), shadowOf(webView).getLastLoadedUrl());
        assertEquals("学习历程", portfolio.titleText.getText().toString());
        assertEquals(View.GONE, portfolio.closeButton.getVisibility());
        assertEquals(View.VISIBLE, portfolio.closeButton2.getVisibility());
        assertEquals(View.VISIBLE, portfolio.findViewById(R.id.llGoHome).getVisibility());

        // closeButton2 finishes the activity directly, with no further screen started.
        portfolio.closeButton2.performClick();
        assertTrue(portfolio.isFinishing());
    }
}
