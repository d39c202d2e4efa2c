package app.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * Darkens the pressed cover while a finger is down and clears it on release or cancel.
 */
public class ImageTouchListener implements View.OnTouchListener {

    public final ChannelGridAdapter adapter;

    public ImageTouchListener(ChannelGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ChannelGridAdapter.ViewHolder holder = (ChannelGridAdapter.ViewHolder) v.getTag();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            holder.cover.setColorFilter(0x4c000000);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            holder.cover.clearColorFilter();
        }
        return false;
    }
}
