/*
 * An ImageView that hands its zoom, scale type and touch listeners to an ImageViewAttacher created
 * in the constructor. Every way of setting a new image calls attacher.update() afterwards, so the
 * attacher works from the current drawable.
 */
package com.gartetor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.common.widget.PhotoViewCallbacks;
import app.ui.widget.ImageViewAttacher;

/**
 * An image that can be zoomed and moved with the fingers (see ImageViewAttacher); its scale type
 * says how the unzoomed image fits the view.
 */
public class PhotoView extends ImageView {
	public final ImageViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This reads the scale type that ImageView's constructor took from the attributes, before
		// the attacher exists, and passes it on so the attacher starts with it.
		ScaleType scaleType = getScaleType();
		attacher = new ImageViewAttacher(this);
		attacher.setScaleType(scaleType);
	}

	public void setOnPhotoTapListener(PhotoViewCallbacks.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		// The listener goes to the attacher; the view's own long-click listener stays unset.
		attacher.setOnLongClickListener(listener);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Before the attacher exists (in ImageView's constructor) the type is the view's own.
		if (attacher == null) {
			super.setScaleType(scaleType);
		} else {
			attacher.setScaleType(scaleType);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor can set an image from the attributes before the attacher field
		// is assigned, so the field may still be null here.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (attacher != null) {
			attacher.update();
		}
	}
}
