/*
 * Completes a subscription started by SubscribeClickListener2 once its save task finishes. It
 * marks the channel subscribed with count 2, updates the status text, stores the current time as
 * the subscription version and notifies the adapter's item listener if one is set.
 */
package app.contentcenter.ui;

import app.asynctask.AsyncCallbackAdapter;
import app.collections.db.RssPreferences;
import com.gartetor.R;

public class SubscribeCallback extends AsyncCallbackAdapter {

    public final SubscribeClickListener2 clickListener;

    public SubscribeCallback(SubscribeClickListener2 subscribeClickListener2) {
        this.clickListener = subscribeClickListener2;
    }

    @Override
    public void onPostExecute(Object result) {
        clickListener.channel.setCount(2);
        clickListener.statusText.setText(R.string.subscribed);

        RssPreferences.setSubscriptionVersion(ChannelExpandableAdapter.getContext(clickListener.adapter),
                System.currentTimeMillis());
        if (clickListener.adapter.getItemListener() != null) {
            clickListener.adapter.getItemListener()
                    .onSubscribed(clickListener.channel);
        }
    }
}
