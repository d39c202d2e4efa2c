/*
 * Back navigation over a WebClient's history that treats URLs containing "#INNER" as inner pages
 * and skips a trailing run of them in one jump.
 */
package app.home;

import android.webkit.WebBackForwardList;

import com.gartetor.ui.WebClient;

public class WebNavigator {

    public WebClient webView;

    public WebNavigator(WebClient webView) {
        this.webView = webView;
    }

    /**
     * Example: history A, B, C#INNER, D#INNER at index 3 gives innerSteps -2, so goSteps(-3) lands
     * on A; with a non-inner current page it moves back one. innerSteps is never positive, so this
     * branch always returns true.
     */
    public boolean goBack() {
        if (isAllInnerPages()) {
            return false;
        } else {
            int innerSteps = countInnerPages();
            webView.goSteps(innerSteps - 1);
            return (innerSteps - 1 < 0);
        }
    }

    public boolean canGoBack() {
        int innerSteps = countInnerPages();
        return (innerSteps - 1 < 0) && !isAllInnerPages();
    }

    // 从当前页向前数连续的#INNER页，返回负的步数
    public final int countInnerPages() {
        int innerSteps = 0;
        WebBackForwardList list = webView.getWebView().copyBackForwardList();
        String currentUrl = null;

        if (list != null)
            if (list.getCurrentItem() != null)
                currentUrl = list.getCurrentItem().getUrl();
        if (currentUrl != null && currentUrl.contains("#INNER")) {
            for (int i = list.getCurrentIndex(); i >= 0; i--) {
                String url = list.getItemAtIndex(i).getUrl();
                if (url.contains("#INNER"))
                    innerSteps--;
                else
                    break;
            }
        }
        return innerSteps;
    }

    /**
     * Index 0 is never checked, so a history at index 0 counts as all inner; A, B#INNER is all
     * inner, while A, B is not.
     */
    public boolean isAllInnerPages() {
        WebBackForwardList list = webView.getWebView().copyBackForwardList();
        boolean allInner = true;

        for (int i = 1; i <= list.getCurrentIndex(); i++) {
            String url = list.getItemAtIndex(i).getUrl();
            if (url != null && !url.contains("#INNER"))
                return false;
        }
        return allInner;
    }
}
