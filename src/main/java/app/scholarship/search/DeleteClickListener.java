/*
 * Forwards a click on a row's delete icon to the adapter's DeleteCallback, with the row position
 * captured when the listener was made. If no callback is set, the click does nothing.
 */
package app.scholarship.search;

import android.view.View;

public class DeleteClickListener implements View.OnClickListener {

	public final SearchResultAdapter adapter;
	public final int position;
	
	public DeleteClickListener(SearchResultAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (SearchResultAdapter.getDeleteCallback(adapter) != null) {
			SearchResultAdapter.getDeleteCallback(adapter).onDelete(position);
		}
	}
	
}
