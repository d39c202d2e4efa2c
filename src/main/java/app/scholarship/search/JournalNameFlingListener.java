/*
 * Closes the journal-name search screen through AnimUtils.finishWithTransition when the base
 * GestureListener detects a fling to the right; the context is used only to build the base
 * listener.
 */
package app.scholarship.search;

import android.content.Context;

import app.util.AnimUtils;
import app.util.GestureListener;

import com.gartetor.scholarship.ui.SearchJouNameActivity;

public class JournalNameFlingListener extends GestureListener {
	public final SearchJouNameActivity activity;

	public JournalNameFlingListener(SearchJouNameActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		AnimUtils.finishWithTransition(activity);
	}
}
