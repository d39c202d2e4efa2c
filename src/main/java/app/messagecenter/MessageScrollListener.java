/*
 * Reports the list's first visible row to the owning fragment on every scroll callback, so the
 * fragment always holds the current top position; scroll-state changes are ignored.
 */
package app.messagecenter;

import android.widget.AbsListView;

public class MessageScrollListener implements AbsListView.OnScrollListener {
	
	public final MessageListFragment owner;

	public MessageScrollListener(MessageListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		MessageListFragment.setSelectedPosition(this.owner, firstVisibleItem);
	}
}
