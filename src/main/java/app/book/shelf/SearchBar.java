/*
 * Drives an inflated search panel made of a keyword field, an action button and a history list.
 * One ActionListener takes button clicks, keyboard actions and the back key, and routes non-empty
 * text through submitQuery. submitQuery notifies the SearchListener first and then moves the
 * trimmed query to the end of the history adapter, which shows the list reversed so the newest
 * query is on top. The panel starts hidden, and setShowing switches it together with focus and the
 * soft keyboard.
 */
package app.book.shelf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.download.util.StringUtils;
import app.base.util.ViewFinder;

import app.base.ResourceUtils;

import java.util.List;

public class SearchBar {
	public Context context;
	public View rootView;
	public TextView keywordView;
	public Button actionButton;
	public ListView historyView;
	public SearchListener listener;
	public InputMethodManager inputMethodManager;
	public ArrayAdapter<String> historyAdapter;

	/**
	 * initViews runs first because it fills the fields the listeners are attached to; the history
	 * list passed in becomes the adapter's backing list, so it is shared with the caller.
	 */
	public SearchBar(View rootView, List<String> searchHistory) {
		context = rootView.getContext();
		this.rootView = rootView;
		initViews();
		SearchBar.ActionListener actionListener = new SearchBar.ActionListener();
		this.actionButton.setOnClickListener(actionListener);
		this.keywordView.setOnEditorActionListener(actionListener);
		this.keywordView.setOnKeyListener(actionListener);
		historyAdapter = new HistoryAdapter(rootView.getContext(), ResourceUtils.getResourceId(context, "id", "text"),
				searchHistory);
		historyView.setAdapter(historyAdapter);
		historyView.setOnItemClickListener(new HistoryItemClickListener(this));

		rootView.setVisibility(View.GONE);
		this.inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}

	public boolean isShowing() {
		return rootView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Hiding clears focus and closes the keyboard; showing requests focus before asking for the
	 * keyboard, so the keyboard opens on the keyword field.
	 */
	public void setShowing(boolean visibility) {
		if (!visibility) {
			keywordView.clearFocus();
			rootView.setVisibility(View.GONE);
			inputMethodManager.hideSoftInputFromWindow(keywordView.getWindowToken(), 0);
		} else {
			rootView.setVisibility(View.VISIBLE);
			keywordView.requestFocus();
			inputMethodManager.showSoftInput(keywordView, 0);
		}
	}

	// Moves the entry to the end of the history.
	public final void saveHistory(String text) {
		this.historyAdapter.remove(text);
		this.historyAdapter.add(text);
	}

	/** The action button is disabled while a search runs. */
	public void setSearching(boolean searching) {
		actionButton.setEnabled(!searching);
	}

	/**
	 * Static accessors that HistoryItemClickListener and ActionListener use to reach the views.
	 */
	public static ListView getHistoryView(SearchBar v) {
		return v.historyView;
	}

	public static TextView getKeywordView(SearchBar v) {
		return v.keywordView;
	}

	public final void initViews() {
		keywordView = (TextView) ViewFinder.find(rootView, ResourceUtils.getResourceId(context, "id",
				"keyword"));
		actionButton = (Button) ViewFinder.find(rootView, ResourceUtils.getResourceId(context, "id",
				"action"));
		historyView = (ListView) ViewFinder.find(rootView, ResourceUtils.getResourceId(context, "id",
				"histroy"));
	}

	public static void submitQuery(SearchBar bar, String query) {
		bar.submitQuery(query);
	}

	/**
	 * The listener receives the query as typed, while the history stores it trimmed; with no
	 * listener set the query is still saved.
	 */
	public final void submitQuery(String query) {
		if (this.listener != null) {
			this.listener.doAction(this, query);
		}
		saveHistory(query.trim());
	}

	public static SearchBar.SearchListener getListener(SearchBar v) {
		return v.listener;
	}

	public void setListener(SearchBar.SearchListener listener) {
		this.listener = listener;
	}

	/**
	 * One listener for the button, keyboard actions and hardware keys, so all three paths submit
	 * the same way.
	 */
	final class ActionListener implements View.OnClickListener, TextView.OnEditorActionListener, View.OnKeyListener {
		public ActionListener() {
		}

		@Override
		public void onClick(View v) {
			String text = SearchBar.getKeywordView(SearchBar.this).getText().toString();
			// Empty text is ignored, so nothing is submitted or saved.
			if (!StringUtils.isEmpty(text)) {
				SearchBar.submitQuery(SearchBar.this, text);
			}
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;

			// Only these three editor action ids submit; any other action is reported as
			// unhandled.
			if ((actionId == 6) || (actionId == 2) || (actionId == 3)) {
				onClick(v);
				handled = true;
			}

			return handled;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The back key is always consumed here, even with no listener set, and the listener
			// decides what happens; other keys pass through.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (SearchBar.getListener(SearchBar.this) != null) {
					SearchBar.getListener(SearchBar.this).onBackPress(SearchBar.this);
				}
				return true;
			} else {
				return false;
			}
		}
	}

	class HistoryAdapter extends ArrayAdapter<String> {
		public HistoryAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, ResourceUtils.getResourceId(context, "layout",
					"cloud_search_history"), textViewResourceId, objects);
		}

		// Newest entries first.
		@Override
		public String getItem(int position) {
			// Reverses positions: with history [a, b, c], position 0 maps to index 2 and returns
			// c.
			int pos = getCount() - 1 - position;
			return super.getItem(pos);
		}
	}

	public interface SearchListener {
		public abstract void doAction(SearchBar searchBar, String query);

		public abstract void onBackPress(SearchBar searchBar);
	}
}
