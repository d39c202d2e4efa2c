/*
 * Runs when a cover finishes loading for the site activity. It saves the bitmap under the request
 * URL if one arrived, then refreshes the page's adapter so rows re-read the cover. The refresh
 * runs even when the bitmap is null.
 */
package app.bookstore.home;

import android.graphics.Bitmap;
import android.view.View;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

public class CoverLoadListener extends SimpleLoadListener {
    public final OpdsSiteActivity activity;
    public final String url;
    public final OpdsSiteActivity.PageHolder holder;

    public CoverLoadListener(OpdsSiteActivity activity, String url, OpdsSiteActivity.PageHolder holder) {
        this.activity = activity;
        this.url = url;
        this.holder = holder;
    }

    @Override
    public void onComplete(String imageUri, View imageView, Bitmap loadedImage) {
        if (loadedImage != null) {
            AppUtils.saveBitmap(loadedImage, url);
        }
        holder.adapter.notifyDataSetChanged();
    }
}
