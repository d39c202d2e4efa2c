/*
 * A FrameLayout with two children made in code: an ImageView and a ProgressBar centred by its
 * layout gravity, which is added second so it draws on top. The spinner stays visible until a
 * caller changes it with setProgressBarVisibility, which takes the View visibility constants.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The picture of a message bubble: an image kept within a maximum size (its proportions kept),
 * with a progress spinner over its centre while it loads.
 */
public class MsgImageView extends FrameLayout {
	public final ImageView imageView;
	public final ProgressBar progressBar;

	public MsgImageView(Context context) {
		this(context, null);
	}

	public MsgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		// Max width and height only take effect with adjustViewBounds on; with FIT_CENTER this
		// keeps the picture's proportions inside the bounds given to setImageMaxSize.
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageMaxSize(int maxWidth, int maxHeight) {
		imageView.setMaxWidth(maxWidth);
		imageView.setMaxHeight(maxHeight);
	}

	public void setProgressBarVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}
}
