/*
 * Closes SearchResultsActivity on a rightward fling by calling finish directly, without the
 * AnimUtils transition that the other fling listeners use.
 */
package app.scholarship.search;

import android.content.Context;

import app.util.GestureListener;

import com.gartetor.scholarship.ui.SearchResultsActivity;

public class ResultsFlingFinishListener extends GestureListener {

	public final SearchResultsActivity activity;

	public ResultsFlingFinishListener(SearchResultsActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		activity.finish();
	}
	
	
	
}
