/*
 * Listener for the bottom bar's hide animation. At start it detaches the system UI visibility
 * listener, updates full-screen mode and cancels a running show animation; at end it hides the bar
 * and reattaches the listener.
 */
package app.reader.epub.ui;

import app.common.util.DeviceUtils;

import android.animation.Animator;
import android.view.View;

public class HideBottomBarListener extends EmptyAnimatorListener {
    public final ToolbarAnimator owner;

    public HideBottomBarListener(ToolbarAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ToolbarAnimator.getBottomView(owner).setVisibility(View.GONE);
        // Translation is reset after hiding so the next show starts from the bar's resting place.
        ToolbarAnimator.getBottomView(owner).setTranslationY(0);
        ToolbarAnimator.getActivity(owner).getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(ToolbarAnimator.getSystemUiListener(owner));
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The system UI listener is detached for the animation's length, so the full-screen change
        // made next does not reach it.
        ToolbarAnimator.getActivity(owner).getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(null);
        boolean appsVisible = ToolbarAnimator.getCondition(owner) == null ? false : ToolbarAnimator.getCondition(owner).isApplicable();
        DeviceUtils.setFullScreenMode(ToolbarAnimator.getActivity(owner), false, appsVisible);
        if (ToolbarAnimator.getShowBottomAnimator(owner) != null && ToolbarAnimator.getShowBottomAnimator(owner).isRunning()) {
            ToolbarAnimator.getShowBottomAnimator(owner).cancel();
        }
    }
}
