/*
 * Slides a top bar and a bottom bar in and out with translationY animations. Each of the four
 * animators is built on first use from the current layout and reused after that, so its distances
 * stay fixed from then on. Showing cancels any running hide and hiding cancels any running show,
 * and a bar animates only when its visibility calls for the change. Other classes reach the
 * attached listener objects, the condition and the system-UI listener through the static
 * accessors.
 */
package app.reader.epub.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ToolbarAnimator {
    public Activity activity;
    public ObjectAnimator showTopAnimator, hideTopAnimator;
    public ObjectAnimator showBottomAnimator, hideBottomAnimator;
    public View topView, bottomView;

    /**
     * Stored and exposed through getCondition; no code in this class reads it.
     */
    public ToolbarCondition condition;

    public void setCondition(ToolbarCondition condition) {
        this.condition = condition;
    }

    public ToolbarAnimator(Activity activity, View topView, View bottomView) {
        this.activity = activity;
        this.topView = topView;
        this.bottomView = bottomView;
    }

    public View.OnSystemUiVisibilityChangeListener systemUiListener = new ChromeVisibilityListener(this);

    public Animator.AnimatorListener showTopListener = new ShowTopBarListener(this);

    public Animator.AnimatorListener hideTopListener = new HideTopBarListener(this);

    public Animator.AnimatorListener showBottomListener = new ShowBottomBarListener(this);

    public Animator.AnimatorListener hideBottomListener = new HideBottomBarListener(this);

    // Static accessors for the animator's state.
    public static View getTopView(ToolbarAnimator animator) {
        return animator.topView;
    }

    public static View getBottomView(ToolbarAnimator animator) {
        return animator.bottomView;
    }

    public static Activity getActivity(ToolbarAnimator animator) {
        return animator.activity;
    }

    public static ToolbarCondition getCondition(ToolbarAnimator animator) {
        return animator.condition;
    }

    public static ObjectAnimator getHideTopAnimator(ToolbarAnimator animator) {
        return animator.hideTopAnimator;
    }

    public static View.OnSystemUiVisibilityChangeListener getSystemUiListener(ToolbarAnimator animator) {
        return animator.systemUiListener;
    }

    public static ObjectAnimator getShowTopAnimator(ToolbarAnimator animator) {
        return animator.showTopAnimator;
    }

    public static ObjectAnimator getHideBottomAnimator(ToolbarAnimator animator) {
        return animator.hideBottomAnimator;
    }

    public static ObjectAnimator getShowBottomAnimator(ToolbarAnimator animator) {
        return animator.showBottomAnimator;
    }

    /**
     * Cancelling a running hide first keeps the two directions from competing over translationY.
     */
    public void showBars() {
        if (hideTopAnimator != null) {
            hideTopAnimator.cancel();
        }

        if (hideBottomAnimator != null) {
            hideBottomAnimator.cancel();
        }

        // Only a bar that is not VISIBLE animates in. A show that is already running is left
        // alone, not restarted.
        if (topView.getVisibility() != View.VISIBLE) {
            if (showTopAnimator == null) {
                // The bar starts fully above its own top edge and ends at its laid-out place: top
                // 0 and height 56 give a start of -56.
                int startY = -(topView.getTop() + topView.getHeight());
                showTopAnimator = ObjectAnimator.ofFloat(topView, "translationY", startY, 0)
                        .setDuration(activity.getResources().getInteger(android.R.integer.config_shortAnimTime));
                showTopAnimator.addListener(showTopListener);
            }

            if (!showTopAnimator.isRunning()) {
                showTopAnimator.start();
            }
        }

        if (bottomView.getVisibility() != View.VISIBLE) {
            if (showBottomAnimator == null) {
                // The parent must be a ViewGroup. The distance runs from the bar's top to the
                // bottom of its parent, so a parent height of 1920 and a bar top of 1800 give 120,
                // and the bar starts just below the parent.
                int h = ((ViewGroup) bottomView.getParent()).getHeight();
                int distance = h - bottomView.getTop();
                showBottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", distance, 0)
                        .setDuration(activity.getResources().getInteger(android.R.integer.config_shortAnimTime));
                showBottomAnimator.addListener(showBottomListener);
            }

            if (!showBottomAnimator.isRunning()) {
                showBottomAnimator.start();
            }
        }
    }

    public void toggleBars() {
        // Shows the bars only when both are hidden. If either bar is visible, hideBars runs and
        // hides whichever bars are visible.
        if (topView.getVisibility() != View.VISIBLE && bottomView.getVisibility() != View.VISIBLE) {
            showBars();
        } else {
            hideBars();
        }
    }

    public void hideBars() {
        if (showTopAnimator != null) {
            showTopAnimator.cancel();
        }

        if (showBottomAnimator != null) {
            showBottomAnimator.cancel();
        }

        if (topView.getVisibility() == View.VISIBLE) {
            if (hideTopAnimator == null) {
                // Moves the bar up by its bottom coordinate, so a bottom of 56 ends at -56, just
                // clear of the top edge.
                hideTopAnimator = ObjectAnimator
                        .ofFloat(topView, "translationY", 0, -topView.getBottom())
                        .setDuration(activity.getResources()
                                .getInteger(android.R.integer.config_shortAnimTime));
                hideTopAnimator.addListener(hideTopListener);
            }

            if (!hideTopAnimator.isRunning()) {
                hideTopAnimator.start();
            }
        }

        if (bottomView.getVisibility() == View.VISIBLE) {
            if (hideBottomAnimator == null) {
                // Uses the same formula as the show animator, so with an unchanged layout the bar
                // slides out to where the show animation starts.
                int h = ((ViewGroup) bottomView.getParent()).getHeight();
                int distance = h - bottomView.getTop();
                hideBottomAnimator = ObjectAnimator
                        .ofFloat(bottomView, "translationY", 0, distance)
                        .setDuration(activity.getResources()
                                .getInteger(android.R.integer.config_shortAnimTime));
                hideBottomAnimator.addListener(hideBottomListener);
            }

            if (!hideBottomAnimator.isRunning()) {
                hideBottomAnimator.start();
            }
        }
    }

    /**
     * Yes-or-no check supplied by the caller, such as NightModeCondition.
     */
    public interface ToolbarCondition {
        boolean isApplicable();
    }
}
