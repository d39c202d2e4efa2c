/*
 * Typed findViewById for activities and views: the cast is unchecked, so a wrong expected type
 * fails with ClassCastException where the caller uses the result.
 */
package app.base.util;

import android.app.Activity;
import android.view.View;

/**
 * Finds a view by id and returns it as the type the caller expects.
 */
public class ViewFinder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, int id) {
		return (T) view.findViewById(id);
	}
}
