/*
 * Binds a SearchBookActivity to SearchResultAdapter.ResultListener. It overrides nothing and only
 * keeps the activity reference.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.SearchBookActivity;

public class SearchActivityListener implements SearchResultAdapter.ResultListener {
    
    public final SearchBookActivity activity;

    public SearchActivityListener(SearchBookActivity activity) {
        this.activity = activity;
    }
}
