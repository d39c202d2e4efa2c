/*
 * Forwards every touch on a view to the activity's gesture detector.
 */
package a.c.l.player;

import android.view.MotionEvent;
import android.view.View;

import com.elnoren.video.player.AudioPlayerActivity3;

public class PlayerTouchListener implements View.OnTouchListener {
    public final AudioPlayerActivity3 activity;

    public PlayerTouchListener(AudioPlayerActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AudioPlayerActivity3.getGestureDetector(activity).onTouchEvent(event);
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }
}
