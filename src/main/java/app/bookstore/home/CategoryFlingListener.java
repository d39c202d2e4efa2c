/*
 * Closes the category screen when a rightward fling is detected, playing the scale-in and
 * slide-out animations. Gesture detection comes from GestureListener, built with the given
 * context.
 */
package app.bookstore.home;

import android.content.Context;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.BookStoreCategoryActivity;

import app.util.GestureListener;

public class CategoryFlingListener extends GestureListener {
	public final BookStoreCategoryActivity activity;

	public CategoryFlingListener(BookStoreCategoryActivity activity, Context context) {
		super(context);
		
		this.activity = activity;
	}
	
	@Override
	public void onFling2RightDetected() {
		activity.finish();
        activity.overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

}
