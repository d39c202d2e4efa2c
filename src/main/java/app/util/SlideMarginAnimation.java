/*
 * Animates a view's bottom margin from one end value to the other, calling requestLayout on every
 * frame so its parent lays it out again. An optional listener receives each new margin. Both end
 * values come from the view's measured height at construction time.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a panel in or out under its row by moving its bottom margin between minus its height
 * and 0; an open panel slides out, a closed one slides in.
 */
public class SlideMarginAnimation extends Animation {

	/** Told of the bottom margin on each step. */
	public interface MarginListener {
		void onMarginChanged(int margin);
	}

	public final View view;
	public final ViewGroup.MarginLayoutParams params;
	public final int start;
	public final int end;
	public MarginListener listener;

	/**
	 * The view must already be measured and must carry MarginLayoutParams, or the cast fails. With
	 * a height of 200 and opened set to true, the margin runs from 0 to -200.
	 */
	public SlideMarginAnimation(View view, boolean opened) {
		this.view = view;
		params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		int height = view.getMeasuredHeight();
		start = opened ? 0 : -height;
		end = opened ? -height : 0;
		// The animation lasts 300 milliseconds.
		setDuration(300);
	}

	public void setListener(MarginListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// The margin is interpolated linearly in interpolated time. With start 0 and end -200, a
		// time of 0.5 gives -100, and the int cast truncates toward zero.
		params.bottomMargin = start + (int) ((end - start) * interpolatedTime);
		// The margin is changed in the params object directly, so a new layout pass is needed for
		// the view to move.
		view.requestLayout();
		if (listener != null) {
			listener.onMarginChanged(params.bottomMargin);
		}
	}
}
