/*
 * Toggles the search panel for a SearchableShelfActivity; each click flips the panel between shown
 * and hidden.
 */
package app.book.shelf;

import android.view.View;
import android.view.ViewStub;

import app.base.ResourceUtils;

public class SearchButtonListener implements View.OnClickListener {

	public final SearchableShelfActivity owner;

	public SearchButtonListener(SearchableShelfActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// A ViewStub can be inflated only once, so the stub is inflated and a SearchBar built over
		// the activity's history list only while the activity has none; the activity becomes its
		// listener.
		if (owner.searchBarControl == null) {
			View rootView = ((ViewStub) owner.view(ResourceUtils.getResourceId(owner, "id",
					"bookshelf_search_bar_stub"))).inflate();
			owner.searchBarControl = new SearchBar(rootView, owner.historyList);
			owner.searchBarControl.setListener(owner);
		}
		owner.searchBarControl.setShowing(!owner.searchBarControl.isShowing());
	}
}
