package app.home;

import android.support.v4.view.ViewPager;

/**
 * Keeps the banner index and the indicator row on the page the user or the carousel turned to.
 */
public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    public final HomeFragment page;

    public BannerPageChangeListener(HomeFragment fragment) {
        page = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        HomeFragment.setBannerIndex(page, position);
        page.bannerIndicator.selectView(page.bannerIndicator.getContainer().getChildAt(position));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
