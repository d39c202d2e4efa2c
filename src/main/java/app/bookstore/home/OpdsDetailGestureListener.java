/*
 * Gesture handler for the detail page that closes it with AnimUtils' transition on a rightward
 * fling. The page's context is cast to Activity, so the page must be given an activity context.
 */
package app.bookstore.home;

import android.app.Activity;
import android.content.Context;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity;

import app.util.AnimUtils;
import app.util.GestureListener;

public class OpdsDetailGestureListener extends GestureListener {
    public final OpdsBookDetailActivity.DetailPage detail;

    public OpdsDetailGestureListener(OpdsBookDetailActivity.DetailPage detail, Context context) {
        super(context);
        this.detail = detail;
    }

    @Override
    public void onFling2RightDetected() {
        AnimUtils.finishWithTransition((Activity) OpdsBookDetailActivity.DetailPage.getContext(detail));
    }
}
