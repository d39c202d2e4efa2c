package app.home;

import com.gartetor.logic.RssCloudService;

/**
 * Reloads the home page's channels after a cloud sync and starts a resync once local data is
 * loaded.
 */
public class RssCloudCallback implements RssCloudService.SyncListener {

    public final HomeFragment page;

    public RssCloudCallback(HomeFragment fragment) {
        page = fragment;
    }

    @Override
    public void onSyncComplete() {
        page.requestHomeData();
    }

    @Override
    public void onLocalDataLoaded() {
        if (HomeFragment.getRssBinder(page) != null) {
            HomeFragment.getRssBinder(page).resync(false);
        }
    }
}
