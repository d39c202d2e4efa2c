/*
 * Runs SearchThesisActivity.requestThesis off the calling thread once started. The keyword and
 * email are fixed at construction, while the thesis and user info are read from the activity when
 * run begins.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.SearchThesisActivity;

public class ThesisSearchThread extends Thread {
	
	public final SearchThesisActivity activity;
	public final String keyword;
	public final String email;

	public ThesisSearchThread(SearchThesisActivity activity, String keyword, String email) {
		super();
		this.activity = activity;
		this.keyword = keyword;
		this.email = email;
	}

	@Override
	public void run() {
		activity.requestThesis(SearchThesisActivity.getThesisInfo(activity), keyword, SearchThesisActivity.getUserInfo(activity), email);
	}

}
