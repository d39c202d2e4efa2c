package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import app.base.BaseApplication;
import app.base.FragmentHostActivity;
import app.session.SessionManager;
import app.share.model.ShareBean;

import com.gartetor.R;
import com.gartetor.document.WebViewerParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A favourite article page: its toolbar saves the page among the favourites and opens the share
 * sheet with the page's url and title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FavoriteWebFragmentTest {

    static final String URL = "http://news.library.example/article/81.html";
    static final String TITLE = "图书馆延长开放时间";

    Application app;
    FavoriteWebFragment fragment;
    WebView webView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SessionManager.getInstance().setProvider(new AppDataProvider(app));

        WebViewerParams params = new WebViewerParams();
        params.setUrl(URL);
        params.setTitle(TITLE);
        Intent intent = new Intent(app, FragmentHostActivity.class);
        intent.putExtra("fragment", FavoriteWebFragment.class.getName());
        intent.putExtra("webViewerParams", params);
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        fragment = (FavoriteWebFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        webView = fragment.webClient.getWebView();
        // The page finishes loading.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
    }

    @Test
    public void thePageIsLoadedAndItsToolbarShown() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.mainToolbar).getVisibility());
    }

    @Test
    public void theFavouriteButtonSavesAndRemovesThePage() throws Exception {
        final String id = String.valueOf(Math.abs(TITLE.hashCode()));
        fragment.rootView.findViewById(R.id.btnFavorite).performClick();
        waitFor(() -> SessionManager.getInstance().isBookmarked(id));

        fragment.rootView.findViewById(R.id.btnFavorite).performClick();
        waitFor(() -> !SessionManager.getInstance().isBookmarked(id));
        assertFalse(fragment.isFavorite);
    }

    @Test
    public void theShareButtonOpensTheShareSheetWithThePage() {
        fragment.rootView.findViewById(R.id.btnShare).performClick();
        assertTrue(fragment.shareDialog.isShowing());

        ShareBean bean = fragment.shareDialog.provider.getShareBean();
        assertEquals(URL, bean.getShareUrl());
        assertEquals(TITLE, bean.getSubject());
    }
}
