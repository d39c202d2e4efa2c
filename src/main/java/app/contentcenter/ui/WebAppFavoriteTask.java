/*
 * Completion callback for a web-app save. Through the click listener's adapter, it sends
 * onSubscribed with that adapter's source key and the web app, but only when a
 * ResourceActionListener is set.
 */
package app.contentcenter.ui;

import app.asynctask.AsyncCallbackAdapter;

import com.gartetor.document.WebAppInfo;

public class WebAppFavoriteTask extends AsyncCallbackAdapter {

  public final ResourceListAdapter.ItemFavoriteClickListener holder;
  public final WebAppInfo webApp;

  public WebAppFavoriteTask(ResourceListAdapter.ItemFavoriteClickListener holder,
      WebAppInfo webApp) {
    this.holder = holder;
    this.webApp = webApp;
  }

  @Override public void onPostExecute(Object result) {
    if (ResourceListAdapter.getListener(holder.adapter) != null) {
      ResourceListAdapter.getListener(holder.adapter)
          .onSubscribed(ResourceListAdapter.getSourceKey(holder.adapter), webApp);
    }
  }
}
