/*
 * Handles a banner image download. On success the bitmap is saved to the cache path given at
 * construction; either way one banner view is appended for the banner and the banner adapter is
 * refreshed. Cancel, failure and start do nothing, so a banner view is added only when onComplete
 * runs.
 */
package app.home;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.LoadFailure;
import app.image.loader.LoadListener;
import app.util.AppUtils;

import com.gartetor.document.BannerInfo;

public class CoverLoadListener implements LoadListener {
    
    public final HomeFragment page;
    public final String url;
    public final BannerInfo banner;
    
    public CoverLoadListener(HomeFragment fragment,
                        String imgCachePath, BannerInfo bannerInfo) {
        page = fragment;
        url = imgCachePath;
        banner = bannerInfo;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            AppUtils.saveBitmap(loadedImage, url);
            page.bannerViews.add(page.createBannerView(loadedImage, banner));
            page.bannerAdapter.notifyDataSetChanged();
        } else {
            // A missing image still yields a banner view, built with a null bitmap, so the banner
            // keeps its slot.
            page.bannerViews.add(page.createBannerView(null, banner));
            page.bannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancelled(String imageUri, View view) {}

    @Override
    public void onFailed(String imageUri, View view, LoadFailure failure) {}

    @Override
    public void onStarted(String imageUri, View view) {}
}
