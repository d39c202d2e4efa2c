/*
 * After a subscription save started by SubscribeToggleListener finishes, passes that listener's
 * channel to the adapter's item listener through onSubscribe, if a listener is set.
 */
package app.contentcenter.ui;

import app.asynctask.AsyncCallbackAdapter;

public class UnsubscribeCallback extends AsyncCallbackAdapter {

    public final SubscribeToggleListener holder;

    public UnsubscribeCallback(SubscribeToggleListener subscribeToggleListener) {
        holder = subscribeToggleListener;
    }

    @Override
    public void onPostExecute(Object result) {
        if (ChannelListAdapter.getItemListener(holder.adapter) != null)
            ChannelListAdapter.getItemListener(holder.adapter).onSubscribe(holder.channel);
    }
}
