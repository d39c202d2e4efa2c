/*
 * Handles touches on one letter button of the school letter strip. Down marks the strip pressed
 * and reports the letter to the strip's scroll listener, or logs a reminder when none is set. Up
 * clears the pressed state, and each move scrolls by this letter plus a position computed from the
 * finger's Y.
 */
package app.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import app.base.util.Logger;
import app.util.AppLog;
import com.gartetor.widget.SchoolLettersLinearLayout;

public class LetterTouchListener implements View.OnTouchListener {
    public final SchoolLettersLinearLayout layout;
    public final char letter;
    public final Button button;

    public LetterTouchListener(SchoolLettersLinearLayout layout, char letter, Button button) {
        this.layout = layout;
        this.letter = letter;
        this.button = button;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The raw action is compared, not a masked one, so only the first pointer's DOWN 0, UP 1
        // and MOVE 2 match here.
        switch (event.getAction()) {
        case 0:
            layout.setPressed(true);
            if (SchoolLettersLinearLayout.scrollListenerOf(layout) != null) {
                SchoolLettersLinearLayout.scrollListenerOf(layout).onLetterSelected(letter);
                break;
            }
            Logger.info(SchoolLettersLinearLayout.TAG, "please set scroll listener!");
            break;
        case 1:
            layout.setPressed(false);
            break;
        case 2:
            // The position counts whole button heights from this button's top. On a 40 px button,
            // getY of 95 gives 2, and a finger 50 px above the button gives -1.
            SchoolLettersLinearLayout.scrollToLetter(layout, letter, (int) event.getY() / button.getHeight());
            AppLog.info(SchoolLettersLinearLayout.TAG, (new StringBuilder("btn on touch event getY() = ")).append(event.getY()).append(", position = ")
                    .append((int) event.getY() / button.getHeight()).toString());
            break;
        default:
            break;
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }
}
