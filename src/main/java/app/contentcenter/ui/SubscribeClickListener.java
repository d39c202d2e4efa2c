/*
 * Toggles a channel's subscription from its row button. Unsubscribing updates the channel, button
 * and stored record at once, while subscribing runs a ChannelSaveTask and leaves the state change
 * to SubscribeTask when the save finishes.
 */
package app.contentcenter.ui;

import android.view.View;
import android.widget.ImageButton;

import app.collections.db.RssPreferences;
import app.login.UserPreferences;
import app.rss.task.ChannelSaveTask;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;

public class SubscribeClickListener implements View.OnClickListener {
	
	public final ChannelAdapter adapter;
	public final RssChannelInfo info;
	public final ImageButton button;

	public SubscribeClickListener(ChannelAdapter adapter,
			RssChannelInfo info, ImageButton button) {
		this.adapter = adapter;
		this.info = info;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		if (info.getCount() == 2) {
			info.setCount(0);
			button.setImageResource(R.drawable.subscribe_btn_add);
			if (ChannelAdapter.getImageLoader(adapter) != null) {
				// The record is deleted by the channel's author together with the current user's
				// school id and username, and only when the adapter has a CollectionsDao.
				int schoolId = UserPreferences.getSchoolId(v.getContext());
				String account = UserPreferences.getUsername(v.getContext());
				ChannelAdapter.getImageLoader(adapter).delete(info.getAuthor(), schoolId, account);
			}
			if (ChannelAdapter.getListener(adapter) != null) {
				ChannelAdapter.getListener(adapter).onUnsubscribed(info);
			}
		} else {
			// Until the save finishes the count is not 2, so a second click here starts another
			// save.
			ChannelSaveTask saveTask = new ChannelSaveTask(ChannelAdapter.getContext(adapter),
					ChannelAdapter.getImageLoader(adapter));
			saveTask.setCallback(new SubscribeTask(this));
			saveTask.execute(new RssChannelInfo[] { info });
		}
		// The subscription version is stamped with the click time in both branches, before any
		// save has completed.
		RssPreferences.setSubscriptionVersion(ChannelAdapter.getContext(adapter), System.currentTimeMillis());
	}
}
