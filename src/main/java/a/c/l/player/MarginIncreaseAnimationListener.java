/*
 * When the side panel's animation ends, makes the move lasting by raising the panel's right margin
 * by offset, then clears the animation and VideoPlayer's animating flag; it sends no collapse
 * notice.
 */
package a.c.l.player;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class MarginIncreaseAnimationListener implements Animation.AnimationListener {
    public final VideoPlayer player;
    public final int offset;

    public MarginIncreaseAnimationListener(VideoPlayer player, int offset) {
        this.player = player;
        this.offset = offset;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player.sidePanel.getLayoutParams();
        // A right margin of -300 with an offset of 300 returns to 0.
        lp.rightMargin += offset;
        player.sidePanel.setLayoutParams(lp);
        player.sidePanel.clearAnimation();
        VideoPlayer.setAnimating(player, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
