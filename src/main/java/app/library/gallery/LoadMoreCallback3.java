/*
 * Lets the image service ask the search fragment for more results: the service keeps this listener
 * under the search key, and run requests the next page through the fragment's static paging
 * accessors.
 */
package app.library.gallery;

import static app.library.gallery.SearchResultFragment.getPage;
import static app.library.gallery.SearchResultFragment.getTotalPages;
import static app.library.gallery.SearchResultFragment.incrementPage;
import static app.library.gallery.SearchResultFragment.isLoading;
import static app.library.gallery.SearchResultFragment.refreshPage;

import com.gartetor.ui.BestBeautifulLibImageService;

public class LoadMoreCallback3 implements BestBeautifulLibImageService.ActionListener {

	public final SearchResultFragment.SearchServiceConnection connection;

	public LoadMoreCallback3(SearchResultFragment.SearchServiceConnection connection) {
		super();
		this.connection = connection;
	}

	@Override
	public void run() {
		// A page is requested only when nothing is loading and the current page is below the
		// total: page 2 of 3 becomes 3 and is requested, while page 3 of 3 does nothing.
		if (!isLoading(connection.owner) && getPage(connection.owner) < getTotalPages(connection.owner)) {
			incrementPage(connection.owner);
			refreshPage(connection.owner);
		}
	}

}
