/*
 * Subclasses GestureListener so that a rightward fling on the collected screen passes that screen
 * to AnimUtils.finishWithTransition. The context is used only by the superclass constructor.
 */
package app.scholarship.search;

import android.content.Context;

import com.gartetor.scholarship.ui.BookNationwideCollected;

import app.util.AnimUtils;
import app.util.GestureListener;

public class CollectedFlingListener extends GestureListener {
    
    public final BookNationwideCollected collected;

    public CollectedFlingListener(BookNationwideCollected collected, Context context) {
        super(context);
        this.collected = collected;
    }

    @Override
    public void onFling2RightDetected() {
        AnimUtils.finishWithTransition(collected);
    }
}
