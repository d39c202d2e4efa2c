/*
 * Channel grid that draws channels as cover tiles from the cover_grid_item layout. Covers are
 * stretched to fill the tile, the placeholder cell is drawn as an add button, and
 * ImageTouchListener gives the touch feedback in place of the badge highlight.
 */
package app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.gartetor.R;
import com.gartetor.document.RssChannelInfo;

import java.util.List;

public class CoverGridAdapter extends ChannelGridAdapter{

    public CoverGridAdapter(Context context, List<RssChannelInfo> channels) {
        super(context, channels, R.layout.cover_grid_item);
    }

    @Override
    public void bindViews(View convertView, ViewHolder holder) {
        super.bindViews(convertView, holder);
    }

    @Override
    public void bindCover(ViewHolder holder, Bitmap bitmap){
        holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.cover.setBackgroundResource(R.drawable.corners_border);
        if(selectionMode){
            holder.overlay.setVisibility(View.VISIBLE);
        }else{
            holder.overlay.setVisibility(View.GONE);
        }
        // The image is set to null when there is no cover, so a recycled tile does not keep the
        // previous channel's picture.
        if(bitmap != null){
            holder.cover.setImageBitmap(bitmap);
        }else{
            holder.cover.setImageBitmap(null);
        }
        holder.badge.setBackgroundResource(android.R.color.transparent);
    }
    
    @Override
    public void bindEmpty(ViewHolder holder){
        // Every property that the cover binding changes is reset here, since this view may be
        // recycled from a channel tile; the cover is centred, not stretched.
        holder.title.setText("");
        holder.title.setBackgroundResource(android.R.color.transparent);
        holder.badge.setBackgroundResource(android.R.color.transparent);
        holder.cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.cover.setImageResource(R.drawable.channel_add_button);
        holder.cover.setBackgroundResource(R.drawable.cover_button);
        holder.overlay.setVisibility(View.GONE);
    }
    
    @Override
    public void bindTouch(View convertView){
        convertView.setOnTouchListener(new ImageTouchListener(this));
    }
    
}
