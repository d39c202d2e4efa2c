/*
 * Handles a tap on a channel grid cell. In selection mode it toggles the cell's channel in the
 * live selected set, reports the new size to the count listener if one is set, and rebinds the
 * grid. Otherwise it passes the position to the selection listener as a short click (false).
 */
package app.home;

import android.view.View;

import com.gartetor.document.RssChannelInfo;

public class ItemClickListener implements View.OnClickListener {

    public final RssChannelInfo channel;
    public final int position;
    public final ChannelGridAdapter adapter;

    public ItemClickListener(ChannelGridAdapter listAdapter, RssChannelInfo channelInfo, int pos) {
        adapter = listAdapter;
        channel = channelInfo;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        if (adapter.selectionMode) {
            if(ChannelGridAdapter.selectedOf(adapter).contains(channel)){
                ChannelGridAdapter.selectedOf(adapter).remove(channel);
            }else{
                ChannelGridAdapter.selectedOf(adapter).add(channel);
            }
            if(ChannelGridAdapter.getCountListener(adapter) != null){
                ChannelGridAdapter.getCountListener(adapter).onCountChanged(ChannelGridAdapter.selectedOf(adapter).size());
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.selectionListener.onSelectionChanged(position, false);
        }
    }
    
}
