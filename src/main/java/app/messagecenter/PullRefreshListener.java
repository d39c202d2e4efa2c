/*
 * Drives paging for the owning fragment's list: a pull-down reloads from page 1, and a load-more
 * request works out the next page from how many messages are already held. Each action turns off
 * the opposite gesture before starting its load.
 */
package app.messagecenter;

import android.widget.TextView;

import com.gartetor.widget.ExtListView;

public class PullRefreshListener implements ExtListView.RefreshListener {

	public final MessageListFragment owner;

	public PullRefreshListener(MessageListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onBindRefreshTime(TextView lastRefreshTime) {
		lastRefreshTime.setText(MessageListFragment.getLastRefreshText(this.owner));
	}

	@Override
	public void onRefresh() {
		MessageListFragment.getListView(this.owner).setPullLoadEnable(false);
		MessageListFragment.setRefreshing(this.owner, true);
		MessageListFragment.setPage(this.owner, 1);
		MessageListFragment.startPageLoad(this.owner, MessageListFragment.getPage(this.owner));
	}

	@Override
	public void onLoadMore() {
		MessageListFragment.getListView(this.owner).setPullRefreshEnable(false);
		// For example, 40 loaded messages give 40 / 20 + 1 = page 3; a null or empty list starts
		// at page 1.
		if (MessageListFragment.getMessages(this.owner) != null && !MessageListFragment.getMessages(this.owner).isEmpty()) {
			// 20 messages per page
			MessageListFragment.setPage(this.owner, MessageListFragment.getMessages(this.owner).size() / 20 + 1);
		} else {
			MessageListFragment.setPage(this.owner, 1);
		}
		MessageListFragment.startPageLoad(this.owner, MessageListFragment.getPage(this.owner));
	}
}
