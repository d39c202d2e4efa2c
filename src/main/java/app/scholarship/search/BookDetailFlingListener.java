/*
 * Closes the book detail screen with the app's finishing transition when the gesture listener
 * reports a rightward fling.
 */
package app.scholarship.search;

import android.app.Activity;
import android.content.Context;

import com.gartetor.scholarship.ui.BookDetailActivity;

import app.util.AnimUtils;
import app.util.GestureListener;

public class BookDetailFlingListener extends GestureListener {
	public final BookDetailActivity.DetailPage host;
	
	public BookDetailFlingListener(BookDetailActivity.DetailPage host, Context context) {
		super(context);
		this.host = host;
	}
	
	@Override
	public void onFling2RightDetected() {
		// The host context is cast to Activity, so a page whose context is not an Activity would
		// throw ClassCastException here.
		AnimUtils.finishWithTransition((Activity)BookDetailActivity.DetailPage.getHostContext(host));
	}
}
