/*
 * Handles a tap on one of VideoPlayer's episode buttons by switching to that episode and playing
 * it, reading and writing the player's state through VideoPlayer's static accessors.
 */
package a.c.l.player;

import app.base.util.Logger;
import app.video.db.AudioItem;

public class EpisodeClickListener implements EpisodeAdapter.OnEpisodeClickListener {
    public final VideoPlayer player;

    public EpisodeClickListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onEpisodeClick(int index) {
        // Buttons count from 0 and episodes from 1, so tapping index 2 selects episode 3.
        index += 1;
        // A tap on the current episode, or on one past the limit while not unlimited, is ignored
        // and returns false.
        if (index != VideoPlayer.getCurrentEpisode(player)
                && (index <= VideoPlayer.getEpisodeLimit(player)
                || VideoPlayer.isUnlimited(player))) {
            VideoPlayer.setCurrentEpisode(player, index);
            // Converts back to 0-based to read the list: episode 3 is element 2.
            VideoPlayer.setCurrentItem(player, (AudioItem) VideoPlayer.getEpisodes(player).get(VideoPlayer.getCurrentEpisode(player) - 1));
            // The video id is resolved after the current item changes, so it belongs to the new
            // episode.
            String videoId = VideoPlayer.resolveVideoId(player, VideoPlayer.getDetailView(player));
            VideoPlayer.getDetailView(player).setAbstracts(player.videoDetail.abstracts);
            VideoPlayer.updateEpisodes(player);
            player.controlBar.reset();
            VideoPlayer.playVideo(player, videoId);
            Logger.debug(VideoPlayer.getLogTag(player), "episode button clicked " + (VideoPlayer.getCurrentEpisode(player) - 1));
            return true;
        }
        return false;
    }
}
