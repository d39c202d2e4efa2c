/*
 * Swaps its content view for another: setEmptyView records the incoming view as nextView, sets bit
 * 0 of flags, attaches or shows it and posts a FlagClearTask, and finishSwitch drops the outgoing
 * first child.
 */
package com.elnoren.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.FlagClearTask;
import app.ui.ShowChildViewTask;

/**
 * Switches its content between views: the next view is attached as the second child and shown,
 * then the outgoing one is dropped. Bit 0 of the flags is set while a switch runs.
 */
public class GLViewSwitcher extends FrameLayout {

	private View nextView;
	private int flags;

	public GLViewSwitcher(Context context) {
		super(context);
	}

	public GLViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static View getNextView(GLViewSwitcher switcher) {
		return switcher.nextView;
	}

	public static int getFlags(GLViewSwitcher switcher) {
		return switcher.flags;
	}

	public static void setFlags(GLViewSwitcher switcher, int flags) {
		switcher.flags = flags;
	}

	/**
	 * Leaves the next view as the only child.
	 */
	public static void finishSwitch(GLViewSwitcher switcher) {
		// Removes a view only when two or more children exist and the first is not nextView, so a
		// second call, or a call with one child, does nothing.
		if (switcher.getChildCount() > 1 && switcher.getChildAt(0) != switcher.nextView) {
			switcher.removeViewAt(0);
		}
	}

	/**
	 * Shows the view in place of the current content.
	 */
	public void setEmptyView(View view) {
		// Null, and the view already switched to, are ignored, so repeated calls start no new
		// switch.
		if (view == null || view == nextView) {
			return;
		}
		nextView = view;
		flags |= 1;
		// With no children the view is simply added; otherwise ShowChildViewTask runs right away
		// on this thread.
		if (getChildCount() == 0) {
			addView(view);
		} else {
			new ShowChildViewTask(this).run();
		}
		// Posted, so it runs on the UI thread after this call returns.
		post(new FlagClearTask(this));
	}
}
