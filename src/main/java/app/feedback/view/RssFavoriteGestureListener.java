/*
 * Gesture listener bound to the favorites activity. Its downward-fling override returns the
 * GestureListener superclass result unchanged and adds no behavior of its own.
 */
package app.feedback.view;

import android.content.Context;

import com.gartetor.ui.settings.RssFavoriteActivity;

import app.util.GestureListener;

public class RssFavoriteGestureListener extends GestureListener {
    public final RssFavoriteActivity activity;

    public RssFavoriteGestureListener(RssFavoriteActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean onFling2Down() {
        return super.onFling2Down();
    }
}
