/*
 * Async callback that, once the background work completes, removes all cookies from the shared
 * WebView CookieManager and ignores the result value.
 */
package app.feedback.view;

import android.webkit.CookieManager;

import com.gartetor.ui.settings.LoginInfoActivity;

import app.asynctask.AsyncCallbackAdapter;

public class CookieClearTask extends AsyncCallbackAdapter {

    public final LoginInfoActivity activity;

    public CookieClearTask(LoginInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object o) {
        CookieManager.getInstance().removeAllCookie();
    }
}
