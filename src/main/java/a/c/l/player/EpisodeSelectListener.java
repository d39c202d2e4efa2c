/*
 * Switches AudioPlayerActivity3 to a tapped playlist position and starts playing it.
 */
package a.c.l.player;

import com.elnoren.video.player.AudioPlayerActivity3;

public class EpisodeSelectListener implements PlaylistAdapter.ItemClickListener {
    public final AudioPlayerActivity3 activity;

    public EpisodeSelectListener(AudioPlayerActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemClick(int position) {
        int selectedIndex = AudioPlayerActivity3.getPlaylist(activity).getCurrentIndex();
        // A tap on the item already current does nothing and returns false.
        if (position == selectedIndex) {
            return false;
        }
        // Playback stops and progress resets before the index changes, then the new current item
        // plays.
        AudioPlayerActivity3.stopPlayback(activity);
        AudioPlayerActivity3.resetProgress(activity);
        AudioPlayerActivity3.getPlaylist(activity).setCurrentIndex(position);
        AudioPlayerActivity3.playItem(activity, AudioPlayerActivity3.getPlaylist(activity).getCurrentItem());
        return true;
    }
}
