/*
 * Shows channels grouped by area in an expandable list: each group is one entry of the areas list,
 * and its children are the channels mapped to that area's id. Group and child views are recycled
 * through holder objects stored as view tags, except that edit mode forces fresh child rows. Each
 * child row shows a cached icon, the channel name and a subscription state read from the channel's
 * count (2 subscribed, 1 subscribing, anything else not subscribed). It also wires a
 * SubscribeClickListener2 that reaches back into this adapter for its context, DAO and item
 * listener.
 */
package app.contentcenter.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.image.loader.ImageLoaderManager;

import com.gartetor.R;
import com.gartetor.document.NPAreaInfo;
import com.gartetor.document.RssChannelInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Shared empty list that getGroup returns for an area with no mapped channels, so
     * getChildrenCount reports 0 instead of failing.
     */
    public List<RssChannelInfo> ungrouped = new ArrayList<RssChannelInfo>();
    public ArrayList<NPAreaInfo> areas;
    /**
     * Keys are area ids from getAreaId, not group positions.
     */
    public Map<Integer, List<RssChannelInfo>> channelsByArea;
    public Context context;
    public LayoutInflater inflater;

    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
    /**
     * Handed to each ChannelSaveTask started by SubscribeClickListener2; it stays null until
     * setCallback is called.
     */
    public CollectionsDao callback;
    /**
     * When true, getChildView inflates a new row on every call instead of reusing convertView.
     */
    public boolean editMode;
    public ChannelAdapter.ChannelActionListener itemListener;

    public ChannelExpandableAdapter(Context context, ArrayList<NPAreaInfo> areas, Map<Integer, List<RssChannelInfo>> channels) {
        this.context = context;
        this.areas = areas;
        this.channelsByArea = channels;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private class ChildHolder {
        public ImageView icon;
        public TextView name;
        public TextView status;
        public ImageButton subscribeButton;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        int areaCode = getAreaId(groupPosition);
        // Looks up the list by area id; childPosition must lie within that list.
        return channelsByArea.get(areaCode).get(childPosition);
    }

    private class GroupHolder {
        public LinearLayout root;
        public TextView title;
        public ImageView arrow;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        int areaCode = getAreaId(groupPosition);
        // Child ids come from the channel's author value as a long, and because hasStableIds
        // returns true, these must stay fixed for a channel.
        return Long.valueOf(channelsByArea.get(areaCode).get(childPosition).getAuthor());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if (convertView == null || isEditMode()) {
            holder = new ChildHolder();
            // This cast requires the context to be an Activity.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_rss_channel, null);
            // The divider is added only on fresh inflation, so a recycled row never gets a second
            // one.
            addDivider(convertView);
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.subscribeButton = (ImageButton) convertView.findViewById(R.id.detail);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        RssChannelInfo channelInfo = (RssChannelInfo) getChild(groupPosition, childPosition);

        String iconPath = CachePaths.getHashedImagePath(channelInfo.getImage());
        Bitmap iconBitmap = imageLoader.loadLocalBitmap(iconPath);
        // With no locally cached image, the bundled default cover is decoded instead.
        if (iconBitmap == null) {
            iconBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.book_default_bg);
        }

        holder.icon.setImageBitmap(iconBitmap);

        holder.name.setText(channelInfo.getLink());
        // Set icon according to subscription status
        if (channelInfo.getCount() == 2) {
            holder.status.setVisibility(View.VISIBLE);
            holder.subscribeButton.setVisibility(View.GONE);
            holder.status.setText(R.string.subscribed);
        } else if (channelInfo.getCount() == 1) {
            holder.status.setVisibility(View.VISIBLE);
            holder.subscribeButton.setVisibility(View.GONE);
            holder.status.setText(R.string.subscribing);
        } else {
            holder.status.setVisibility(View.GONE);
            holder.subscribeButton.setVisibility(View.VISIBLE);
        }
        // Subscription listener
        holder.subscribeButton.setOnClickListener(new SubscribeClickListener2(this, holder.status, holder.subscribeButton,
                channelInfo));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts through getGroup, so an area with no entry in the map counts as 0 children.
        return ((List<RssChannelInfo>) getGroup(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return channelsByArea.get(getAreaId(groupPosition)) != null ? channelsByArea.get(getAreaId(groupPosition)) : ungrouped;
    }

    @Override
    public int getGroupCount() {
        // Group count follows the areas list, including areas whose channel list is empty.
        return areas.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getAreaId(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = createGroupHolder();
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.title.setText(areas.get(groupPosition).getAreaName());

        if (isExpanded) {
            channelsByArea.get(getAreaId(groupPosition));
        } else {
            // A background resource of 0 removes the title's background while the group is
            // collapsed.
            holder.title.setBackgroundResource(0);
        }

        return holder.root;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves as not selectable.
        return false;
    }

    public final int getAreaId(int groupPosition) {
        return areas.get(groupPosition).getAreaId();
    }

    public GroupHolder createGroupHolder() {
        GroupHolder holder = new GroupHolder();
        holder.root = (LinearLayout) inflater.inflate(R.layout.area_expandable_list_group_item, null);
        holder.title = (TextView) holder.root.findViewById(R.id.titleName);
        holder.arrow = (ImageView) holder.root.findViewById(R.id.arrow);
        // The holder is stored as the root's tag so getGroupView can recover it when the root
        // comes back as convertView.
        holder.root.setTag(holder);
        return holder;
    }

    /**
     * Appends a 1-pixel, full-width line aligned to the bottom of the row's title RelativeLayout;
     * the row layout must contain that view.
     */
    public final void addDivider(View item) {
        ImageView line = new ImageView(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.f0f0f0));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        line.setLayoutParams(params);
        ((RelativeLayout) item.findViewById(R.id.title)).addView(line);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public CollectionsDao getCallback() {
        return callback;
    }

    public void setCallback(CollectionsDao callback) {
        this.callback = callback;
    }

    public static Context getContext(ChannelExpandableAdapter adapter) {
        return adapter.context;
    }

    public void setItemListener(ChannelAdapter.ChannelActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public ChannelAdapter.ChannelActionListener getItemListener() {
        return itemListener;
    }
}
