/*
 * Image-load callback that grows the target view from zero to full size over 300 ms. The pivot is
 * centred horizontally and placed vertically at the adapter's scale value, relative to the parent.
 */
package app.feedback.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.image.loader.SimpleLoadListener;

public class ScaleInListener extends SimpleLoadListener {
	public final ImageAdapter owner;

	public ScaleInListener(ImageAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
		Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, ImageAdapter.scaleOf(owner));
		// Filling before and after holds the view at zero scale until the animation starts and at
		// full size once it ends.
		animation.setFillBefore(true);
		animation.setFillAfter(true);
		animation.setDuration(300);
		view.startAnimation(animation);
	}

}
