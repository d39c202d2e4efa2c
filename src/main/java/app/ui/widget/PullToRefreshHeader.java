/*
 * Pull-to-refresh header that inflates its layout into itself, builds the arrow rotations and
 * measures itself once at construction. This lets getHeadContentHeight report a height before any
 * layout pass. The owner drives it with the show methods: pulling and return show the pull label,
 * releasing rotates the arrow up with the release label, and refreshing hides the arrow behind the
 * progress bar. Labels set later take effect at the next show call.
 */
package app.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartetor.core.R;

public class PullToRefreshHeader extends FrameLayout {

	public final ProgressBar progressBar;
	public final ImageView arrowImage;
	public final TextView textView;

	public int headerHeight;

	public String pullLabel;
	public String releaseLabel;
	public String refreshingLabel;

	public final Animation rotateUp;
	public final Animation rotateDown;

	public PullToRefreshHeader(Context context, int mode, String releaseLabel,
			String pullLabel, String refreshingLabel) {
		super(context);
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header2, this);

		textView = (TextView) header.findViewById(R.id.pull_to_refresh_text);

		arrowImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);

		progressBar = (ProgressBar) header
				.findViewById(R.id.pull_to_refresh_progress);

		final LinearInterpolator interpolator = new LinearInterpolator();
		rotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(interpolator);
		rotateUp.setDuration(150);
		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(interpolator);
		rotateDown.setDuration(150);
		rotateDown.setFillAfter(true);

		measureView(this);
		// Measured while detached, so this is the layout's natural height; it is fixed here and
		// later content changes don't update it.
		headerHeight = getMeasuredHeight();

		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;

		if (mode != 2) {
			arrowImage.setImageResource(R.drawable.refresh_gray_arrow);
		} else {
			arrowImage.setImageResource(R.drawable.refresh_gray_arrow);
		}
	}

	/**
	 * Measures a view free of any parent constraint: width from its params against a zero spec,
	 * height exact only when the params give a positive height.
	 */
	public final void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// Missing params default to match-parent width and wrap-content height.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// Wrap-content, match-parent and zero heights all fall to unspecified, letting the view
		// take its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void showRefreshing() {
		textView.setText(refreshingLabel);
		arrowImage.clearAnimation();

		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Clearing first restarts the rotation from 0 even if an earlier one is still running.
	 */
	public void showReleasing() {
		textView.setText(releaseLabel);
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateUp);
	}

	/**
	 * Leaves the arrow's rotation as it is, so the arrow keeps whatever angle the last animation
	 * left.
	 */
	public void showPulling() {
		textView.setText(pullLabel);
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	public void showReturn() {
		textView.setText(pullLabel);
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateDown);
	}

	public int getHeadContentHeight() {
		return headerHeight;
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
}
