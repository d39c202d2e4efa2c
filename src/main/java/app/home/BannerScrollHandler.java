package app.home;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 turns the banner carousel to its next page and schedules the next turn 4500 ms later.
 */
public class BannerScrollHandler extends Handler {

    public final HomeFragment page;

    public BannerScrollHandler(HomeFragment fragment) {
        page = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || page.bannerViews == null || page.bannerViews.size() < 2) {
            return;
        }
        int next = (HomeFragment.getBannerIndex(page) + 1) % page.bannerViews.size();
        HomeFragment.setBannerIndex(page, next);
        page.bannerPager.setCurrentItem(next);
        sendEmptyMessageDelayed(1, 4500);
    }
}
