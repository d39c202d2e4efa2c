/*
 * Task that makes the click listener's adapter clickable again through
 * ChannelAdapter.setClickable.
 */
package app.home;

public class ShowStateRunnable implements Runnable {
    
    public final ChannelClickListener holder;
    
    public ShowStateRunnable(ChannelClickListener clickListener){
        holder = clickListener;
    }

    @Override
    public void run() {
        ChannelAdapter.setClickable(holder.adapter, true);
    }
}
