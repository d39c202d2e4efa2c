/*
 * A TextView that nothing here hides; showEmpty only makes it visible, so its starting visibility
 * comes from the layout that declares it.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Hidden until a load finds nothing; then it shows its text.
 */
public class LoadStateView extends TextView {

	public LoadStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showEmpty() {
		setVisibility(View.VISIBLE);
	}
}
