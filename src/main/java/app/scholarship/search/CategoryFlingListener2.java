/*
 * Gesture listener for the category screen: when the base GestureListener reports a fling to the
 * right, it closes the given activity through AnimUtils.finishWithTransition. The context goes
 * only to the base class.
 */
package app.scholarship.search;

import android.content.Context;

import app.util.AnimUtils;
import app.util.GestureListener;

import com.gartetor.scholarship.ui.CategoryActivity;

public class CategoryFlingListener2 extends GestureListener {
	public final CategoryActivity activity;

	public CategoryFlingListener2(CategoryActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onFling2RightDetected() {
		AnimUtils.finishWithTransition(activity);
	}
}
