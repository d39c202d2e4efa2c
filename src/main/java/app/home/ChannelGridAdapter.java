/*
 * Grid adapter for channels that binds each channel's locally cached cover and title into a
 * recycled view holder, with a selection mode for picking channels. A null list entry stands for a
 * placeholder cell, bound through bindEmpty. Subclasses change the look by overriding the bind
 * hooks, which getView calls in a fixed order. Taps go to ItemClickListener, which toggles
 * channels in the selected set and reports the count to the CountListener, or passes the position
 * to the SelectionListener outside selection mode.
 */
package app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelGridAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public Context context;
    public int layoutRes;

    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

    public List<RssChannelInfo> channels;
    /**
     * Membership follows the channel type's equals and hashCode; the set is emptied whenever
     * selection mode is switched off.
     */
    public Set<RssChannelInfo> selectedChannels;
    public SelectionListener selectionListener;
    public CountListener countListener;
    public boolean selectionMode = false;

    public ChannelGridAdapter(Context context,
            List<RssChannelInfo> channels, int layoutRes) {
        this.context = context;
        this.channels = channels;
        inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        selectedChannels = new HashSet<RssChannelInfo>();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RssChannelInfo channelInfo;
        ViewHolder holder;
        // A fresh view gets its holder built once and stored as its tag, and a recycled view
        // reuses that tag, so every property bound below must be set again on each call.
        if (view == null) {
            view = inflater.inflate(layoutRes, null);
            holder = new ViewHolder();
            bindViews(view, holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        channelInfo = channels.get(position);
        // The placeholder cell has no check mark and becomes invisible, not gone, in selection
        // mode, so the other cells keep their grid positions.
        if (channelInfo == null) {
            holder.check.setVisibility(View.GONE);
            bindEmpty(holder);
            if (selectionMode) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else if (channelInfo != null) {
            holder.container.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            // The author field serves as the channel id for the cover cache path.
            String channelId = channelInfo.getAuthor();
            Bitmap bitmap = loadCover(channelId);
            bindCover(holder, bitmap);
            bindTitle(holder, channelInfo);
            if (selectionMode) {
                holder.overlay.setVisibility(View.VISIBLE);
                holder.check.setVisibility(View.VISIBLE);
                // The check mark's selected state mirrors set membership, so after a tap toggles
                // the set, notifyDataSetChanged rebinds it here.
                if (selectedChannels.contains(channelInfo)) {
                    holder.check.setSelected(true);
                } else {
                    holder.check.setSelected(false);
                }
            } else {
                holder.check.setVisibility(View.GONE);
                holder.overlay.setVisibility(View.GONE);
            }
        }
        // A new listener is made on each bind because it captures this call's channel and
        // position; for the placeholder the channel is null.
        view.setOnClickListener(new ItemClickListener(this, channelInfo, position));
        bindPosition(holder, position);
        bindTouch(view);
        return view;
    }

    protected class ViewHolder {
        public ImageView cover;
        public ImageView badge;
        public TextView title;
        public TextView subtitle;
        public ImageView check;
        public RelativeLayout overlay;
        public LinearLayout footer;
        public View divider;
        public ImageView placeholder;
        public RelativeLayout container;
    }

    /**
     * Reads the cover only from the local cache file for the id and starts no download;
     * CoverGridAdapter treats a null bitmap as having no cover.
     */
    public Bitmap loadCover(String id) {
        Bitmap coverBmp = imageLoader
                .loadLocalBitmap(CachePaths.getSiteCoverPath(id));
        return coverBmp;
    }

    /**
     * Runs once per inflated view; getView relies on the container, check and overlay views found
     * here.
     */
    public void bindViews(View view, ViewHolder holder) {
        holder.cover = ((ImageView) view.findViewById(R.id.channel_cover_iv));
        holder.title = ((TextView) view.findViewById(R.id.tv_title));
        holder.check = ((ImageView) view.findViewById(R.id.check_iv));
        holder.badge = ((ImageView) view.findViewById(R.id.badge_iv));
        holder.overlay = ((RelativeLayout) view.findViewById(R.id.overlay_rl));
        holder.footer = ((LinearLayout) view.findViewById(R.id.footer_ll));
        holder.subtitle = ((TextView) view.findViewById(R.id.sub_title_tv));
        holder.container = ((RelativeLayout)view.findViewById(R.id.container_rl));
    }

    public void bindTitle(ViewHolder holder, RssChannelInfo channelInfo) {
        holder.title.setText(channelInfo.getLink());
    }

    public void bindCover(ViewHolder holder, Bitmap bitmap) {
    }
    
    public void bindEmpty(ViewHolder holder){
        throw null;
    }

    public void bindPosition(ViewHolder holder, int pos) {
    }

    public void bindTouch(View convertView) {
        convertView.setOnTouchListener(new TouchHighlightListener(this));
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public interface SelectionListener {
        public void onSelectionChanged(int pos, boolean value);
    }
    
    /**
     * The count listener hears the new size either way, 0 after leaving, and the grid is rebound
     * so check marks and overlays appear or vanish.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if(!selectionMode){
            selectedChannels.clear();
        }
        if(countListener != null){
            countListener.onCountChanged(selectedChannels.size());
        }
        notifyDataSetChanged();
    }
    
    public boolean isSelectionMode() {
        return selectionMode;
    }
    
    public Set<RssChannelInfo> getSelected(){
        return selectedChannels;
    }
    
    public void setCountListener(CountListener listener){
        countListener = listener;
    }
    
    /**
     * The remove happens first, so newPos indexes the shortened list: [A,B,C,D] with oldPos 0 and
     * newPos 2 gives [B,C,A,D].
     */
    public void moveItem(int oldPos, int newPos){
        channels.add(newPos, channels.remove(oldPos));
        notifyDataSetChanged();
    }
    
    public interface CountListener{
        public void onCountChanged(int selectCount);
    }
    
    /**
     * Returns the live selection set, not a copy, so ItemClickListener's changes show directly in
     * getView.
     */
    public static Set selectedOf(ChannelGridAdapter adapter){
        return adapter.selectedChannels;
    }
    
    public static CountListener getCountListener(ChannelGridAdapter adapter){
        return adapter.countListener;
    }
}
