/*
 * Toggles one channel's subscription from its row button, flipping the channel's count between 2
 * and 0 and changing the button image before any storage work. Unsubscribing deletes the stored
 * entry through the adapter's DAO and tells the item listener. Subscribing runs a ChannelSaveTask
 * whose UnsubscribeCallback tells the listener. Either way, the subscription version is set to the
 * current time.
 */
package app.contentcenter.ui;

import android.view.View;
import android.widget.ImageButton;

import app.collections.db.RssPreferences;
import app.rss.task.ChannelSaveTask;
import app.login.UserPreferences;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;

public class SubscribeToggleListener implements View.OnClickListener {

    public final RssChannelInfo channel;
    public final ChannelListAdapter adapter;
    public final ImageButton button;

    public SubscribeToggleListener(ChannelListAdapter channelListAdapter, RssChannelInfo channelInfo, ImageButton imageButton) {
        this.adapter = channelListAdapter;
        this.channel = channelInfo;
        this.button = imageButton;
    }

    @Override
    public void onClick(View v) {
        // Any count other than 2, including the pending 1, counts as not subscribed and leads to a
        // save.
        if (channel.getCount() == 2) {
            channel.setCount(0);
            button.setImageResource(R.drawable.ico_rss_cover_nosubscripted);
            if (ChannelListAdapter.getCallback(adapter) != null) {
                // The delete is keyed by the channel's author together with the current user's
                // school id and username.
                int schoolId = UserPreferences.getSchoolId(v.getContext());
                String username = UserPreferences.getUsername(v.getContext());
                ChannelListAdapter.getCallback(adapter).delete(channel.getAuthor(),
                        schoolId, username);
            }

            if (ChannelListAdapter.getItemListener(adapter) != null)
                ChannelListAdapter.getItemListener(adapter).onUnsubscribe(channel);
        } else {
            channel.setCount(2);
            button.setImageResource(R.drawable.ico_rss_cover_scripted);

            ChannelSaveTask task = new ChannelSaveTask(ChannelListAdapter.getContext(adapter),
                    ChannelListAdapter.getCallback(adapter));
            task.setCallback(new UnsubscribeCallback(this));
            task.executeSync(channel);
        }

        RssPreferences.setSubscriptionVersion(ChannelListAdapter.getContext(adapter),
                System.currentTimeMillis());
    }
}
