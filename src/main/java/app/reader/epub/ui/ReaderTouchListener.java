/*
 * Closes the activity's drawer when a touch begins on the view.
 */
package app.reader.epub.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.reader.epub.EpubActivity;

public class ReaderTouchListener implements View.OnTouchListener{
    public final EpubActivity activity;

    public ReaderTouchListener(EpubActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            EpubActivity.closeDrawer(activity);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling and click
        // handling still run.
        return false;
    }
}
