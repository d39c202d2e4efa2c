/*
 * Async callback that removes every cookie held by the WebView CookieManager once the task
 * completes, whatever result it receives.
 */
package app.home2;

import android.webkit.CookieManager;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;

import app.asynctask.AsyncCallbackAdapter;

public class ClearCookieTask extends AsyncCallbackAdapter {
	
	public final DaYiLoginInfoActivity activity;
	
	public ClearCookieTask(DaYiLoginInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPostExecute(Object result) {
		CookieManager.getInstance().removeAllCookie();
	};
	
}
