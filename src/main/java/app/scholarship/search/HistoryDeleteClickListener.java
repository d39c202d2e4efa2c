/*
 * Click handler for one history row's delete button, bound to the record that row shows. Each
 * click fetches the adapter's current delete listener, so a listener set after the row was bound
 * is still used, and nothing happens when none is set.
 */
package app.scholarship.search;

import android.view.View;

import app.scholarship.parcel.SearchRecord;

public class HistoryDeleteClickListener implements View.OnClickListener {
	public final SearchHistoryAdapter adapter;
	public final SearchRecord keyword;

	public HistoryDeleteClickListener(SearchHistoryAdapter adapter, SearchRecord keyword) {
		this.adapter = adapter;
		this.keyword = keyword;
	}

	@Override
	public void onClick(View v) {
		if (SearchHistoryAdapter.getListener(adapter) != null)
			SearchHistoryAdapter.getListener(adapter).onDelete(keyword);
	}
}
