/*
 * Lets the video player's episode list ask the player activity whether a tapped position is
 * selected; the answer is whatever playEpisode returns for that position.
 */
package a.c.l.player;

import com.elnoren.video.player.SsvideoPlayerActivity;

/**
 * A tap on an episode of the video player's list plays it; the episode playing keeps its place.
 */
public class VideoEpisodeFilter implements PlaylistAdapter2.ItemClickFilter {
    public final SsvideoPlayerActivity activity;

    public VideoEpisodeFilter(SsvideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldSelect(int position) {
        return SsvideoPlayerActivity.playEpisode(activity, position);
    }
}
