/*
 * Scrolls the activity's playlist view to the scroll position plus 50, first moving the position
 * on by 2 when the scroll offset is -50 or less.
 */
package a.c.l.player;

import com.elnoren.video.player.AudioPlayerActivity3;

public class ScrollRunnable implements Runnable {
    public final AudioPlayerActivity3 activity;

    public ScrollRunnable(AudioPlayerActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Offset -60 with position 10 gives position 12 and selection 62; offset -40 leaves
        // position 10 and selects 60.
        if (AudioPlayerActivity3.getScrollOffset(activity) <= -50) {
            AudioPlayerActivity3.setScrollPosition(activity, AudioPlayerActivity3.getScrollPosition(activity) + 2);
        }
        AudioPlayerActivity3.getPlaylistView(activity).setSelection(AudioPlayerActivity3.getScrollPosition(activity) + 50);
    }
}
