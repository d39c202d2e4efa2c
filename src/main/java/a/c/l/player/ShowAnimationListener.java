/*
 * Drives the show animation of VideoPlayer's episode panel, then clears the animation and the
 * player's animating flag when it ends.
 */
package a.c.l.player;

import android.view.View;
import android.view.animation.Animation;

public class ShowAnimationListener implements Animation.AnimationListener {
    public final VideoPlayer player;

    public ShowAnimationListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        player.episodePanel.clearAnimation();
        VideoPlayer.setAnimating(player, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The panel is made visible at the start so it can be seen while it animates in.
        player.episodePanel.setVisibility(View.VISIBLE);
    }
}
