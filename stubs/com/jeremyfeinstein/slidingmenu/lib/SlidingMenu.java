package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which no registry serves: a frame holding the content
 * above the menu ("behind") view; showing the menu hides the content and tells the opened
 * listener.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Called when the menu has been opened. */
	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private View menu;
	private boolean menuShowing;
	private boolean slidingEnabled = true;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private OnOpenedListener openedListener;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuFrame.setVisibility(View.GONE);
	}

	public void setMenu(View view) {
		menuFrame.removeAllViews();
		menu = view;
		menuFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return menu;
	}

	public void setContent(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		contentFrame.removeAllViews();
		contentFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The library slides the content aside, leaving the behind offset of it in view; this stub
	 * hides the content outright and calls the listener at once.
	 */
	public void showMenu() {
		menuShowing = true;
		menuFrame.setVisibility(View.VISIBLE);
		contentFrame.setVisibility(View.GONE);
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	public void showContent() {
		menuShowing = false;
		menuFrame.setVisibility(View.GONE);
		contentFrame.setVisibility(View.VISIBLE);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Shows the menu when the content shows, and the other way round. */
	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	/**
	 * The library throws IllegalStateException on an unknown mode; this stub stores any int.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public int getBehindOffset() {
		return behindOffset;
	}

	/**
	 * These setters are ignored here, while the library uses them for the menu's scroll, shadow
	 * and fade.
	 */
	public void setBehindScrollScale(float scale) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}
}
