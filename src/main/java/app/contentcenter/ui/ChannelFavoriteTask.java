/*
 * Callback run after a channel save finishes. It reaches the adapter through the click listener
 * that started the save, and reports the channel as subscribed under the adapter's source key when
 * that adapter has a ResourceActionListener.
 */
package app.contentcenter.ui;

import app.asynctask.AsyncCallbackAdapter;

import com.gartetor.document.RssChannelInfo;

public class ChannelFavoriteTask extends AsyncCallbackAdapter {

  public final ResourceListAdapter.ItemFavoriteClickListener holder;
  public final RssChannelInfo channel;

  public ChannelFavoriteTask(ResourceListAdapter.ItemFavoriteClickListener holder,
      RssChannelInfo channel) {
    this.holder = holder;
    this.channel = channel;
  }

  @Override public void onPostExecute(Object result) {
    // Listener and source key are read when the save completes, not when the click happened.
    if (ResourceListAdapter.getListener(holder.adapter) != null) {
      ResourceListAdapter.getListener(holder.adapter)
          .onSubscribed(ResourceListAdapter.getSourceKey(holder.adapter), channel);
    }
  }
}
