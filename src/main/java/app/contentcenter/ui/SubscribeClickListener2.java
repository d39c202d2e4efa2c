/*
 * Handles a subscribe tap on a grouped channel row: it shows the subscribing state at once, saves
 * the channel in the background and leaves the final state to SubscribeCallback.
 */
package app.contentcenter.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.rss.task.ChannelSaveTask;
import app.util.StatisticsLogger;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;

public class SubscribeClickListener2 implements View.OnClickListener {

    public final ChannelExpandableAdapter adapter;
    public final TextView statusText;
    public final ImageButton subscribeButton;
    public final RssChannelInfo channel;

    public SubscribeClickListener2(ChannelExpandableAdapter adapter, TextView statusText, ImageButton subscribeButton,
                                   RssChannelInfo channel) {
        this.adapter = adapter;
        this.statusText = statusText;
        this.subscribeButton = subscribeButton;
        this.channel = channel;
    }

    @Override
    public void onClick(View v) {
        statusText.setVisibility(View.VISIBLE);
        subscribeButton.setVisibility(View.GONE);
        statusText.setText(R.string.subscribing);
        // Count 1 records the pending state on the channel, so a row rebound before the save
        // finishes also shows subscribing.
        channel.setCount(1);

        // Asynchronous insert, then mark as finished with a flag
        ChannelSaveTask task = new ChannelSaveTask(ChannelExpandableAdapter.getContext(adapter),
                adapter.getCallback());
        task.setCallback(new SubscribeCallback(this));
        task.execute(channel);
        // The statistics event is logged when the save starts, not when it succeeds.
        StatisticsLogger.logAddSubscribe(ChannelExpandableAdapter.getContext(adapter));

    }
}
