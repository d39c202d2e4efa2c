/*
 * Ends the screen that hosts a JournalDetailFragment on a rightward fling. The field named
 * activity holds the fragment, so its host activity from getActivity() is what goes to
 * AnimUtils.finishWithTransition.
 */
package app.scholarship.search;

import android.content.Context;

import app.util.AnimUtils;
import app.util.GestureListener;

import com.gartetor.scholarship.ui.JournalDetailActivity;

public class JournalFlingListener extends GestureListener {

	public final JournalDetailActivity.JournalDetailFragment activity;

	public JournalFlingListener(JournalDetailActivity.JournalDetailFragment activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		AnimUtils.finishWithTransition(activity.getActivity());
	}

}
