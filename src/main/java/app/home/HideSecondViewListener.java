package app.home;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the home page's top bar once its shrink animation has ended.
 */
public class HideSecondViewListener implements Animation.AnimationListener {

    public final HomeFragment page;

    public HideSecondViewListener(HomeFragment fragment) {
        page = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        HomeFragment.getTopBarView(page).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
