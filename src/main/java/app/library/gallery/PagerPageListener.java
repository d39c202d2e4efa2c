/*
 * Keeps the page indicator, the arrows and the saved position in step with the fragment's
 * ViewPager, and redraws the root layout on every scroll frame.
 */
package app.library.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

import app.base.util.Logger;

public class PagerPageListener implements ViewPager.OnPageChangeListener {
    public final RankingFragment fragment;

    public PagerPageListener(RankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The redraw is skipped when the root layout is absent.
        if(null != RankingFragment.getRootLayout(fragment)) {
            RankingFragment.getRootLayout(fragment).invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        RankingFragment.setCurrentPosition(fragment, position);
        Logger.debug("wsg", "selectedNum ==== " + RankingFragment.getCurrentPosition(fragment));
        RankingFragment.getPageIndicator(fragment).setText((position + 1) + "/" + RankingFragment.getLibraryList().size());

        // At position 0 of 5 the indicator reads 1/5 and the left arrow hides; at position 4 it
        // reads 5/5 and the right arrow hides.
        RankingFragment.getLeftArrow(fragment).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        RankingFragment.getRightArrow(fragment).setVisibility(position != RankingFragment.getLibraryList().size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

}
