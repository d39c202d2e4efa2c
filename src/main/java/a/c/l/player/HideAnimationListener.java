/*
 * Completes the hiding of VideoPlayer's episode panel: when the hide animation ends, the panel is
 * set to GONE, its animation is cleared and the player's animating flag is reset.
 */
package a.c.l.player;

import android.view.View;
import android.view.animation.Animation;

public class HideAnimationListener implements Animation.AnimationListener {
    public final VideoPlayer player;

    public HideAnimationListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The panel is hidden only at the end, so it stays visible while it animates out.
        player.episodePanel.setVisibility(View.GONE);
        player.episodePanel.clearAnimation();
        VideoPlayer.setAnimating(player, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
