/*
 * Listener for the bottom bar's show animation. At start it detaches the system UI visibility
 * listener, updates full-screen mode, makes the bar visible, refreshes it and cancels a running
 * hide animation. At end it settles the bar visible at rest and restores the listener.
 */
package app.reader.epub.ui;

import app.common.util.DeviceUtils;

import android.animation.Animator;
import android.view.View;

import com.elnoren.reader.epub.BottomBar;

public class ShowBottomBarListener extends EmptyAnimatorListener {
    public final ToolbarAnimator owner;

    public ShowBottomBarListener(ToolbarAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ToolbarAnimator.getBottomView(owner).setTranslationY(0);
        ToolbarAnimator.getBottomView(owner).setVisibility(View.VISIBLE);
        ToolbarAnimator.getActivity(owner).getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(ToolbarAnimator.getSystemUiListener(owner));
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ToolbarAnimator.getActivity(owner).getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(null);
        boolean appsVisible = ToolbarAnimator.getCondition(owner) == null ? false : ToolbarAnimator.getCondition(owner).isApplicable();
        DeviceUtils.setFullScreenMode(ToolbarAnimator.getActivity(owner), true, appsVisible);
        // The bar is made visible at the start so it can be seen while it slides in.
        ToolbarAnimator.getBottomView(owner).setVisibility(View.VISIBLE);
        // Only a BottomBar gets refreshed; any other view is shown as is.
        if (ToolbarAnimator.getBottomView(owner) instanceof BottomBar) {
            BottomBar.refresh((BottomBar) ToolbarAnimator.getBottomView(owner));
        }
        if (ToolbarAnimator.getHideBottomAnimator(owner) != null && ToolbarAnimator.getHideBottomAnimator(owner).isRunning()) {
            ToolbarAnimator.getHideBottomAnimator(owner).cancel();
        }
    }
}
