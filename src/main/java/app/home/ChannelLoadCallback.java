/*
 * Receives the home banner fetch. Before it runs, banner message 1 is removed from the fragment's
 * handler; on a non-null result the banner list is replaced with the parsed string, then the
 * banners are rebuilt and refreshed.
 */
package app.home;

import app.asynctask.AsyncCallback;

public class ChannelLoadCallback implements AsyncCallback {

    public final HomeFragment page;
    
    public ChannelLoadCallback(HomeFragment fragment){
        this.page = fragment;
    }
    
    @Override
    public void onPostExecute(Object result) {
        if (result == null)
            return;
        page.bannerList.clear();
        page.bannerList.addAll(page.parseBanners((String) result));
        HomeFragment.updateBannersStatic(page);
        HomeFragment.refreshBannersStatic(page);
    }

    @Override
    public void onPreExecute() {
        HomeFragment.getBannerHandler(page).removeMessages(1);
        
    }

    @Override
    public void onUpdateProgress(Object progress) {
        
    }
    
}
