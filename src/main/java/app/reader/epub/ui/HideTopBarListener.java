/*
 * Listener for the top bar's hide animation, following the same steps as the bottom-bar one. At
 * start it detaches the system UI visibility listener, updates full-screen mode and stops a
 * running show animation; at end it hides the bar and restores the listener.
 */
package app.reader.epub.ui;

import app.common.util.DeviceUtils;

import android.animation.Animator;
import android.view.View;

public class HideTopBarListener extends EmptyAnimatorListener {
    public final ToolbarAnimator owner;

    public HideTopBarListener(ToolbarAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ToolbarAnimator.getTopView(owner).setVisibility(View.GONE);
        ToolbarAnimator.getTopView(owner).setTranslationY(0);
        ToolbarAnimator.getActivity(owner).getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(ToolbarAnimator.getSystemUiListener(owner));
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ToolbarAnimator.getActivity(owner).getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(null);
        // Apps count as visible only when a condition exists and reports isApplicable.
        boolean appsVisible = ToolbarAnimator.getCondition(owner) == null ? false : ToolbarAnimator.getCondition(owner).isApplicable();
        DeviceUtils.setFullScreenMode(ToolbarAnimator.getActivity(owner), false, appsVisible);
        // Cancelling the show animation keeps both animations from moving the bar at once.
        if (ToolbarAnimator.getShowTopAnimator(owner) != null && ToolbarAnimator.getShowTopAnimator(owner).isRunning()) {
            ToolbarAnimator.getShowTopAnimator(owner).cancel();
        }
    }
}
