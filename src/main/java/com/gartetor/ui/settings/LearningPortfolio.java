/*
 * Reuses the web viewer screen with a different close control: the inherited close button is
 * hidden, and a second close image handled by PortfolioBackListener is shown. Back navigation
 * exits with a slide-out-to-bottom animation.
 */
package com.gartetor.ui.settings;

import app.feedback.view.PortfolioBackListener;

import android.view.View;
import android.widget.ImageView;
import com.gartetor.R;

import com.gartetor.ui.WebAppWebViewer;

public class LearningPortfolio extends WebAppWebViewer {

    public ImageView closeButton2;

    @Override
    public void injectViews() {
        super.injectViews();
        closeButton.setVisibility(View.GONE);
        closeButton2 = (ImageView) this.findViewById(R.id.close_button2);
        closeButton2.setVisibility(View.VISIBLE);
        closeButton2.setOnClickListener(new PortfolioBackListener(
                this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.hold,
                R.anim.slide_out_bottom);
    }
}
