package app.home;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the home page's search toggle once its shrink animation has ended.
 */
public class HideFirstViewListener implements Animation.AnimationListener {

    public final HomeFragment page;

    public HideFirstViewListener(HomeFragment fragment) {
        page = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        HomeFragment.getSearchPanelView(page).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
