/*
 * Web-app viewer fragment whose title button reads close or back depending on the page history,
 * and whose right-hand menu is described by JSON that the page sends. WebNavigator, created in
 * onActivityCreated, drives both the title text, refreshed on every history update, and the back
 * key. A picked menu option goes back to the page as a CLIENT_CUSTOM_MENU message.
 */
package app.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.gartetor.R;

import com.gartetor.document.WebViewerParams;
import com.gartetor.ui.WebAppViewerFragment;

import app.download.util.StringUtils;

public class WebViewerFragment extends WebAppViewerFragment {

    public String logTag = WebViewerFragment.class.getSimpleName();

    public WebNavigator navigator;

    public View menuContainer;

    public ImageView iconView;

    public TextView titleView2;

    public final MenuHandler menuHandler = new MenuHandler();

    /**
     * Hands the option of the menu item the user picked back to the page.
     */
    public class MenuHandler {
        public void select(String option) {
            notifyMessage("CLIENT_CUSTOM_MENU", option);
        }
    }

    public static ImageView getIconView(WebViewerFragment fragment) {
        return fragment.iconView;
    }

    public static View getMenuContainer(WebViewerFragment fragment) {
        return fragment.menuContainer;
    }

    @Override
    public void bindTitleListeners() {
        closeButton.setOnClickListener(new RefreshOnClickListener(this));
    }

    @Override
    public void registerJsBridge() {
        // Pages reach the bridge under the name androidjsbridge; HistoryClient makes each history
        // update refresh the title.
        webClient.addJsInterface(new WebAppViewerFragment.JsInterfaceBridge(), "androidjsbridge");
        webClient.setWebClientCallback(new HistoryClient());
    }

    public class HistoryClient extends WebAppClientCallback {

        @Override
        public void onUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            updateTitle();
        }
    }

    public void updateTitle() {
        if (navigator.isAllInnerPages())
            setTitleResource(R.string.web_close_text);
        else
            setTitleResource(R.string.web_back_text);
    }

    public void setTitleResource(int id) {
        closeButton.setText(id);
    }

    /**
     * Example: history A, B at index 1 is not all inner, so it goes back one page; a lone page A
     * counts as all inner and the activity finishes.
     */
    @Override
    public void onBackIntercepted() {
        if (navigator.canGoBack())
            navigator.goBack();
        else
            getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // updateTitle and onBackIntercepted both dereference navigator, so neither may run before
        // this.
        navigator = new WebNavigator(webClient);
        titleView.setVisibility(View.VISIBLE);
        setTitleResource(R.string.web_close_text);
    }

    /**
     * JSON that fails to parse does nothing. Show 0, which is also the value for a missing key,
     * hides the container; otherwise a non-empty icon loads asynchronously, else empty menu text
     * shows the default more icon, else the text is shown. A click listener is set only when
     * option is non-empty.
     */
    @Override
    public void onCustomMenu(String menu) {
        MenuNode bean = MenuNode.fromJson(menu);
        if (bean != null) {
            if (bean.getShowFlag() == 0) {
                menuContainer.setVisibility(View.GONE);
            } else {
                if (!StringUtils.isEmpty(bean.getIcon())) {
                    bindMenu(bean);
                } else if (StringUtils.isEmpty(bean.getMenu())) {
                    iconView.setImageResource(R.drawable.web_menu_more);
                } else {
                    titleView2.setText(bean.getMenu());
                }

                if (!StringUtils.isEmpty(bean.getOption())) {
                    menuContainer.setOnClickListener(new SelectClickListener(this, bean));
                }
            }
        }
    }

    public final void bindMenu(MenuNode bean) {
        bean.loadIcon(new UiBitmapCallback(this));
    }

    /**
     * Params go in the arguments under "webViewerParams" so they survive fragment re-creation.
     */
    public static WebViewerFragment newInstance(WebViewerParams params) {
        WebViewerFragment fragment = new WebViewerFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("webViewerParams", params);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void bindViews(View view) {
        // super.bindViews runs first; the three menu views are looked up after it, and
        // onCustomMenu uses them.
        super.bindViews(view);
        menuContainer = view.findViewById(R.id.menuContainer);
        iconView = (ImageView)view.findViewById(R.id.ivIcon);
        titleView2 = (TextView)view.findViewById(R.id.tvRight);
    }

    @Override
    public int getLayoutId() {
        return R.layout.titled_webview_common;
    }
}
