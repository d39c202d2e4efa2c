/*
 * Background thread that loads the next e-newspaper page. It rebuilds the activity's page URL with
 * the page number one past the current page and a page size of one. It then calls the activity's
 * loader on this thread with title, id, source and that URL.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.NewspaperOneCategoryInfoActivity;

/**
 * 电子报翻页线程
 *
 */
public class NewspaperPageThread extends Thread {
	public final NewspaperOneCategoryInfoActivity activity;
	public final String title;
	public final String id;
	public final String source;

	public NewspaperPageThread(NewspaperOneCategoryInfoActivity activity, String title, String id, String source) {
		super();
		this.activity = activity;
		this.title = title;
		this.id = id;
		this.source = source;
	}
	
	@Override
	public void run() {
		String basUrl = activity.pageUrl;
		// Example: for a pageUrl ending in &page=3&x=1 with current page 3, the cut keeps
		// everything up to &page= and the URL becomes ...&page=4&jpagesize=1. If &page= is absent,
		// indexOf gives -1 and index becomes 5, keeping only the first five characters.
		int index = basUrl.indexOf("&page=") + "&page=".length();
		basUrl = basUrl.substring(0, index);
		String url = basUrl + (activity.getCurrentPage()+1) + "&jpagesize=1";
		activity.loadPage(title, id, url, source);
	}
}
