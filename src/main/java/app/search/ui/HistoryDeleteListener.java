/*
 * Deletes one history entry when its delete icon is tapped: the entry is dropped from the
 * adapter's list and the list is redrawn. If the fragment has a DAO, the stored rows with the same
 * channel and keyword are deleted too.
 */
package app.search.ui;

import cloud.talbetia.SearchHistoryEntry;

import android.view.View;

public class HistoryDeleteListener implements View.OnClickListener {

	public final SearchHistoryFragment.HistoryAdapter adapter;
	public final SearchHistoryEntry historyItem;
	
	public HistoryDeleteListener(SearchHistoryFragment.HistoryAdapter a, SearchHistoryEntry his) {
		this.adapter = a;
		this.historyItem = his;
	}
	
	@Override
	public void onClick(View v) {
		this.adapter.getItems().remove(historyItem);
		this.adapter.notifyDataSetChanged();
		if(adapter.fragment.getHistoryDao() != null) {
			adapter.fragment.getHistoryDao().deleteByChannelAndKeyword(historyItem.getChannel(), historyItem.getKeyword());
		}
	}
}
