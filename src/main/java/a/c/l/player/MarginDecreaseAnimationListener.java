/*
 * When the side panel's animation ends, makes the move lasting by lowering the panel's right
 * margin by offset, then tells VideoPlayer the panel collapsed and resets its animating flag.
 */
package a.c.l.player;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class MarginDecreaseAnimationListener implements Animation.AnimationListener {
    public final VideoPlayer player;
    public final int offset;

    public MarginDecreaseAnimationListener(VideoPlayer player, int offset) {
        this.player = player;
        this.offset = offset;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player.sidePanel.getLayoutParams();
        // A right margin of 0 with an offset of 300 becomes -300.
        lp.rightMargin -= offset;
        player.sidePanel.setLayoutParams(lp);
        // Clearing the animation leaves only the new margin to place the panel.
        player.sidePanel.clearAnimation();
        VideoPlayer.onPanelCollapsed(player);
        VideoPlayer.setAnimating(player, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
