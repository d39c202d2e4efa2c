/*
 * Listener for the top bar's show animation. At start it detaches the system UI visibility
 * listener, updates full-screen mode, shows the bar and cancels a running hide animation. At end
 * it leaves the bar visible at zero translation and restores the listener.
 */
package app.reader.epub.ui;

import app.common.util.DeviceUtils;

import android.animation.Animator;
import android.view.View;

public class ShowTopBarListener extends EmptyAnimatorListener {
    public final ToolbarAnimator owner;

    public ShowTopBarListener(ToolbarAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Resetting translation at the end keeps the bar in place even when the animation was
        // cancelled midway.
        ToolbarAnimator.getTopView(owner).setTranslationY(0);
        ToolbarAnimator.getTopView(owner).setVisibility(View.VISIBLE);
        ToolbarAnimator.getActivity(owner).getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(ToolbarAnimator.getSystemUiListener(owner));
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ToolbarAnimator.getActivity(owner).getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(null);
        boolean appsVisible = ToolbarAnimator.getCondition(owner) == null ? false : ToolbarAnimator.getCondition(owner).isApplicable();
        DeviceUtils.setFullScreenMode(ToolbarAnimator.getActivity(owner), true, appsVisible);
        ToolbarAnimator.getTopView(owner).setVisibility(View.VISIBLE);
        if (ToolbarAnimator.getHideTopAnimator(owner) != null && ToolbarAnimator.getHideTopAnimator(owner).isRunning()) {
            ToolbarAnimator.getHideTopAnimator(owner).cancel();
        }
    }
}
