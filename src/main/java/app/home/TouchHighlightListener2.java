/*
 * Press highlight for a channel cell's count view. On press the view gets a translucent black
 * background, and a ResetBackgroundRunnable puts the earlier background back after 500 ms. On
 * release or cancel the view turns opaque white.
 */
package app.home;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class TouchHighlightListener2 implements View.OnTouchListener {
	public final ChannelAdapter adapter;
	public Drawable previousBackground;
	public TouchHighlightListener2(ChannelAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// The view's tag must be the ChannelAdapter.ViewHolder that getItemView sets.
		ChannelAdapter.ViewHolder holder = (ChannelAdapter.ViewHolder) v.getTag();
		View layout = holder.countView;
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			previousBackground = layout.getBackground();
			layout.setBackgroundColor(0x4c000000);
			layout.postDelayed(adapter.new ResetBackgroundRunnable(layout, previousBackground), 500L);
		} else if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP) {
			layout.setBackgroundColor(0xffffffff);
			previousBackground = null;
		}
		// Returning false lets the view's other listeners and click handling still get the event.
		return false;
	}
}
