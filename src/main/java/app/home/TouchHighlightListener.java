/*
 * Touch feedback for channel grid cells: it shows the badge while a cell is pressed and hides it
 * on release or cancel. It reads the ViewHolder that getView stores as the view's tag.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;

public class TouchHighlightListener implements View.OnTouchListener{

    public final ChannelGridAdapter adapter;
    
    public TouchHighlightListener(ChannelGridAdapter gridAdapter){
        adapter = gridAdapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        final int action = event.getAction();
        ChannelGridAdapter.ViewHolder holder = (ChannelGridAdapter.ViewHolder) v.getTag();
        if (action == MotionEvent.ACTION_DOWN) {
            holder.badge.setVisibility(View.VISIBLE);
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            holder.badge.setVisibility(View.GONE);
        }
        // false leaves the touch unconsumed, so the cell's click listener still receives the tap.
        return false;
    
    }

}
