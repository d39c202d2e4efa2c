/*
 * Scrolls the activity's playlist view to the playlist's current index, bringing the current item
 * into view.
 */
package a.c.l.player;

import com.elnoren.video.player.AudioPlayerActivity3;

public class SelectCurrentRunnable implements Runnable {
    public final AudioPlayerActivity3 activity;

    public SelectCurrentRunnable(AudioPlayerActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AudioPlayerActivity3.getPlaylistView(activity).setSelection(AudioPlayerActivity3.getPlaylist(activity).getCurrentIndex());
    }
}
