/*
 * Gesture listener that closes the shelf with its transition animation when a fling to the right
 * is detected. Other gestures are handled by the GestureListener base class.
 */
package app.book.shelf;

import android.content.Context;

import app.util.AnimUtils;
import app.util.GestureListener;

import com.elnoren.bookshelf.BookShelf;

public class ShelfFlingListener extends GestureListener {
    public final BookShelf shelf;

    public ShelfFlingListener(BookShelf shelf, Context context) {
        super(context);
        this.shelf = shelf;
    }

    @Override
    public void onFling2RightDetected() {
        AnimUtils.finishWithTransition(this.shelf);
    }
}
