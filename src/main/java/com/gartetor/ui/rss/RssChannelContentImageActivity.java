/*
 * Shows a set of images full screen by hosting an ImagePagerFragment in the activity's content
 * view. On first creation it copies "imageuris" and "imageposition" from the launching intent into
 * the fragment's arguments, with the position defaulting to 0.
 */
package com.gartetor.ui.rss;

import app.base.BaseFragmentActivity;
import app.share.ui.ImagePagerFragment;
import app.image.loader.ImageLoaderManager;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class RssChannelContentImageActivity extends BaseFragmentActivity {

    public final String TAG = RssChannelContentImageActivity.class.getSimpleName();
    public final int maxImages = 4;
    public int selectedIndex = -1;
    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment pagerFragment = fragmentManager.findFragmentById(android.R.id.content);

        // After a configuration change or a restore, findFragmentById returns the fragment that is
        // already there, so this check stops a second pager from being added on top.
        if (pagerFragment == null) {
            pagerFragment = new ImagePagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("imageposition", getIntent().getIntExtra("imageposition", 0));
            bundle.putStringArray("imageuris", getIntent().getStringArrayExtra("imageuris"));
            pagerFragment.setArguments(bundle);
            fragmentManager.beginTransaction().add(android.R.id.content, pagerFragment).commit();
        }
    }
}
