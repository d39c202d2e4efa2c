/*
 * Base for shelf screens with a search bar: injectViews wires the search button to
 * SearchButtonListener, the injected history list feeds the bar, subclasses handle queries in
 * doAction, and back pressed inside the bar hides it.
 */
package app.book.shelf;

import android.widget.ImageButton;

import app.base.BaseActivity;
import app.base.ResourceUtils;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.List;

public abstract class SearchableShelfActivity extends BaseActivity implements SearchBar.SearchListener {

	@Inject
	@Named("cloudSearchHistory")
	public List historyList;
	public ImageButton searchBtn;
	public SearchBar searchBarControl;

	public void injectViews() {
		searchBtn = ((ImageButton) view(ResourceUtils.getResourceId(this, "id", "search")));
		searchBtn.setOnClickListener(new SearchButtonListener(this));
	}

	@Override
	public abstract void doAction(SearchBar bar, String query);

	@Override
	public void onBackPress(SearchBar searchBar) {
		searchBar.setShowing(false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
