/*
 * Runs SearchNewspaperActivity.searchNewspaper off the calling thread, using the keyword, area and
 * type fixed at construction. The page is read from the activity only when run begins, so it
 * reflects any change made before start.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.SearchNewspaperActivity;

public class NewspaperSearchThread extends Thread {

	public final SearchNewspaperActivity activity;
	public final String keyword;
	public final String area;
	public final String type;
	
	public NewspaperSearchThread(SearchNewspaperActivity activity, String keyword, String area, String type) {
		super();
		this.activity = activity;
		this.keyword = keyword;
		this.area = area;
		this.type = type;
	}

	@Override
	public void run() {
		activity.searchNewspaper(keyword, area, SearchNewspaperActivity.getSearchPage(activity), type);
	}
	
}
