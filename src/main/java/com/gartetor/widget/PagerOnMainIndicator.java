/*
 * Holds a centred horizontal LinearLayout of image dots inside a RelativeLayout and marks one dot
 * as current by swapping its image. addIndicator inserts dots, and selectView posts an
 * IndicatorUpdater for a view onto the message queue. highlightView gives the matching child the
 * orange circle and every other ImageView child the white one.
 */
package com.gartetor.widget;

import app.util.DisplayUtil;
import app.ui.widget.IndicatorUpdater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gartetor.R;

public class PagerOnMainIndicator extends RelativeLayout{
	
	public Context context;
	
	public LinearLayout container;
	
	public PagerOnMainIndicator(Context context) {
		this(context, null);
		this.context = context;
	}

	public PagerOnMainIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setWillNotDraw(false);
		setGravity(Gravity.CENTER_VERTICAL);
		setupDefaults(context);

		container = new LinearLayout(getContext());

		// -2 is WRAP_CONTENT, so the container takes only its dots' size and sits at the vertical
		// centre set by the gravity above.
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				-2, -2);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER);
		container.setLayoutParams(layoutparams);
		addView(container);
	}

	public static void selectIndicator(PagerOnMainIndicator container,
			View view) {
		container.highlightView(view);
	}

	public final void setupDefaults(Context context) {

	}

	/**
	 * 选择view
	 */
	public void selectView(View view) {
		post(new IndicatorUpdater(this, view));
	}

	public final void highlightView(View view) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View currentView = container.getChildAt(i);
			// The match is made with equals on the view passed in, so a view outside the container
			// leaves every dot showing the white image.
			if (currentView.equals(view)) {
				if (currentView instanceof ImageView) {
					((ImageView) currentView)
							.setImageResource(R.drawable.circle_light_orange);
				}
			} else {
				if (currentView instanceof ImageView) {
					((ImageView) currentView)
							.setImageResource(R.drawable.circle_white65);
				}
			}
		}
	}

	/**
	 * getter method
	 * 
	 * @return the container
	 */
	public LinearLayout getContainer() {
		return container;
	}
	
	/**
	 * index is the position among the existing dots, and -1 appends; each dot gets 6dp margins on
	 * both sides and shows ImgId until highlightView changes it.
	 */
	public void addIndicator(int index, int ImgId) {
		ImageView view = new ImageView(getContext());
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				-2, -2);
		layoutparams.leftMargin = DisplayUtil.dpToPx(this.context, 6.0F);
		layoutparams.rightMargin = DisplayUtil.dpToPx(this.context, 6.0F);
		view.setImageResource(ImgId);

		layoutparams.gravity = Gravity.CENTER;
		container.addView(view, index, layoutparams);
	}
	
}
