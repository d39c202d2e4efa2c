/*
 * Shows a web page in a single WebViewerFragment hosted in this activity's container. The page
 * settings come from the launching intent, either as a ready parcel or built from plain url and
 * title extras. Once the fragment exists, back presses and activity results are passed to it, and
 * closing the screen plays a slide-out animation looked up by name.
 */
package com.belvoro.DaYiLib;

import app.base.BaseFragmentActivity;
import app.base.ResourceUtils;
import app.home.WebViewerFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gartetor.document.WebViewerParams;

/**
 * 网页浏览页面.
 */
public class DaYiWebAppViewerActivity extends BaseFragmentActivity {

    public WebViewerParams params;
    public WebViewerFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_app_viewer);
        // A parcel under "webViewerParams" takes priority. The url and title extras are read only
        // when that parcel is missing, and an empty or absent url leaves params null.
        params = getIntent().getParcelableExtra("webViewerParams");
        if (params == null) {
            final String url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                final String title = getIntent().getStringExtra("title");
                params = new WebViewerParams();
                params.setUrl(url);
                params.setTitle(title);
            }
        }

        // With no params, no fragment is added and fragment stays null, which is why the back and
        // result handlers check it first.
        if (params != null) {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    public WebViewerFragment createFragment() {
        return WebViewerFragment.newInstance(params);
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.shouldInterceptBack()) {
            fragment.onBackIntercepted();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, i);
        }
    }

    @Override
    public void finish() {
        super.finish();
        int enterAnim = ResourceUtils.getResourceId(this, "anim", "scale_in_left");
        int exitAnim = ResourceUtils.getResourceId(this, "anim", "slide_out_right");
        overridePendingTransition(enterAnim, exitAnim);
    }
}
