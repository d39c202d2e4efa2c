/*
 * A settings row that inflates a fixed layout into itself and forwards its setters to a title, a
 * right-side title, an arrow and a switch. Every constructor calls initView, so the child views
 * are found before any setter runs.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gartetor.R;

public class SettingsItemView extends RelativeLayout {
	public SettingsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SettingsItemView(Context context) {
		super(context);
		initView();
	}

	private ImageView rightArrowView;
	private TextView titleView;
	private TextView rightTitleView;
	private Switch switchView;
	/**
	 * Field initialisers run after the super constructor and before initView in the constructor
	 * body, so this id is already set when the layout is inflated.
	 */
	private int layoutResId = R.layout.settings_item_layout;

	private void initView() {
		// Passing this as root attaches the layout's views directly to this RelativeLayout.
		LayoutInflater.from(getContext()).inflate(layoutResId, this);
		// Each of these ids must exist in settings_item_layout, since the setters use the fields
		// without a null check.
		titleView = (TextView) findViewById(R.id.titleView);
		rightTitleView = (TextView) findViewById(R.id.rightTitleView);
		rightArrowView = (ImageView) findViewById(R.id.rightArrowView);
		switchView = (Switch) findViewById(R.id.switchView);
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE; the other visibility setters work
	 * the same way.
	 */
	public void setRightArrowVisibility(int visibility) {
		rightArrowView.setVisibility(visibility);
	}

	public void setRightTitle(CharSequence rightTitle) {
		rightTitleView.setText(rightTitle);
	}

	public void setRightTitle(int srcId) {
		rightTitleView.setText(srcId);
	}

	public void setRightTitleVisibility(int visibility) {
		rightTitleView.setVisibility(visibility);
	}

	public void setSwitchCheckChangedListener(CompoundButton.OnCheckedChangeListener listener) {
		switchView.setOnCheckedChangeListener(listener);
	}

	public void setSwitchChecked(boolean checked) {
		switchView.setChecked(checked);
	}
	
	public void setSwitchVisibility(int visibility) {
		switchView.setVisibility(visibility);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTitle(int srcId) {
		titleView.setText(srcId);
	}

	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}
}
