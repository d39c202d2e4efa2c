/*
 * Handles the end of a page's fade-out animation by removing that page view from the site activity
 * and showing the tab again if one exists. The start sets the animating flag, so item clicks are
 * ignored while the fade runs.
 */
package app.bookstore.home;

import android.view.View;
import android.view.animation.Animation;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

import app.util.AnimationListenerAdapter;

public class ViewFadeOutListener extends AnimationListenerAdapter {
    public final OpdsSiteActivity activity;
    public final View view;

    public ViewFadeOutListener(OpdsSiteActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        OpdsSiteActivity.removePageView(activity, view);
        if (OpdsSiteActivity.getTab(activity) != null) {
            OpdsSiteActivity.getTab(activity).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.animating = true;
    }
}
