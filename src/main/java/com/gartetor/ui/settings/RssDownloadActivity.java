/*
 * Hosts the offline download screen, sets its title and adds a text close button that finishes the
 * activity. Every touch first goes through a gesture detector driven by
 * RssDownloadGestureListener. A gesture it consumes never reaches the views.
 */
package com.gartetor.ui.settings;

import app.base.BaseFragmentActivity;
import app.feedback.view.RssDownloadGestureListener;

import com.gartetor.R;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RssDownloadActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    public Button closeButton;
    public TextView titleView;
    public GestureDetector gestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_download);
        gestureDetector = new GestureDetector(this,
                new RssDownloadGestureListener(this, this));
        initViews();
    }

    public final void initViews() {
        View downloadButton = findViewById(R.id.download_btn);
        downloadButton.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.tv_title);

        // The image close control is hidden. The view under download_btn, hidden just above, is
        // shown again here as the close button, so it ends visible with this activity handling its
        // clicks.
        View imageCloseButton = findViewById(R.id.close_button2);
        imageCloseButton.setVisibility(View.GONE);
        closeButton = (Button) findViewById(R.id.download_btn);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);

        titleView.setText("离线下载");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-right exit animation is set after super.finish, so it applies to every exit,
        // not only the button's.
        this.overridePendingTransition(R.anim.base_slide_left_in,
                R.anim.base_slide_right_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_btn) {
            this.finish();
        }
    }
}
