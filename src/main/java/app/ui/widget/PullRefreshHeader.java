/*
 * Pull-to-refresh header whose inflated content starts at height 0 and grows as the owner calls
 * setVisiableHeight while the list is pulled. setState moves among three states (0, 1, 2), showing
 * the normal, ready or refreshing hint. It rotates the arrow with the up and down animations or
 * swaps the arrow for the progress bar. The previous state is kept so that each transition can
 * pick its animation.
 */
package app.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartetor.R;

public class PullRefreshHeader extends LinearLayout {
	public ImageView arrowView;
	public LinearLayout container;
	public final int rotationDegrees = 180;
	public Animation rotateDown;
	public Animation rotateUp;
	public ProgressBar progressBar;
	public int state = 0;
	public TextView statusText;

	public PullRefreshHeader(Context context) {
		super(context);
		initView(context);
	}

	public final void initView(Context context) {
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		container = ((LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.header_refresh_view, null));
		addView(container, localLayoutParams);
		// Bottom gravity keeps the content pinned to the bottom edge as its height changes.
		setGravity(Gravity.BOTTOM);

		arrowView = ((ImageView) findViewById(R.id.refresh_header_arrow));
		statusText = ((TextView) findViewById(R.id.refresh_header_text));
		progressBar = ((ProgressBar) findViewById(R.id.refresh_header_progressbar));

		// Both rotations pivot on the arrow's center and keep their end angle, so after rotateUp
		// the arrow stays at -180 degrees until rotateDown turns it back.
		rotateUp = new RotateAnimation(0.0F, -180.0F,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		rotateUp.setDuration(180L);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180.0F, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		rotateDown.setDuration(180L);
		rotateDown.setFillAfter(true);
	}

	public int getVisiableHeight() {
		return container.getHeight();
	}

	public void setState(int state) {
		// Repeating the current state does nothing, so no animation restarts.
		if (state == this.state)
			return;
		if (state == 2) {
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case 0:
			// Only a move from state 1 rotates the arrow back; coming from state 2 the arrow was
			// hidden, so any leftover rotation is just cleared.
			if (this.state == 1) {
				arrowView.startAnimation(rotateDown);
			}
			if (this.state == 2) {
				arrowView.clearAnimation();
			}
			statusText.setText(R.string.refresh_header_hint_normal);
			break;
		case 1:
			if (this.state != 1) {
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateUp);
				statusText.setText(R.string.refresh_header_hint_ready);
			}
			break;
		case 2:
			statusText.setText(R.string.refresh_header_hint_refreshing);
			break;
		}
		this.state = state;
	}

	public void setVisiableHeight(int height) {
		// A negative height is clamped to 0.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container
				.getLayoutParams();
		params.height = height;
		container.setLayoutParams(params);
	}
}
