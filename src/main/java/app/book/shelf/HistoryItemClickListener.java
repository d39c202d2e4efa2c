/*
 * Handles a tap in the search history list: the entry is read through the list's adapter, which
 * returns newest first, then copied into the keyword field and submitted, which moves it to the
 * end of the history.
 */
package app.book.shelf;

import android.view.View;
import android.widget.AdapterView;

public class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	public final SearchBar owner;

	public HistoryItemClickListener(SearchBar owner) {
		this.owner = owner;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int postion, long id) {
		String item = (String) SearchBar.getHistoryView(this.owner).getItemAtPosition(postion);
		SearchBar.getKeywordView(this.owner).setText(item);
		SearchBar.submitQuery(this.owner, item);
	}
}
