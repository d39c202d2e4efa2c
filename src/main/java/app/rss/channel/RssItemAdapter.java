/*
 * Binds RssChannelItemInfo entries to list rows in a chosen layout. getView reuses row views
 * through a ViewHolder and sets the tag label, icon, cover and content text by the item's count
 * value. Counts 11, 12, 13, 101 and 102 are handled as fixed types, and all others as feed
 * articles with a locally stored cover image scaled to size limits. An optional SiteNewsDao marks
 * titles already read, and a click on a row's more area goes to the ItemClickListener. The list
 * passed in is changed in place by clear, add and addAll, each of which notifies the view.
 */
package app.rss.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssSiteInfo;

import java.util.List;

import app.cache.CachePaths;
import app.collections.db.SiteNewsDao;
import app.download.util.StringUtils;
import app.image.loader.ImageLoaderManager;
import app.login.UserPreferences;
import app.util.BitmapUtils;

public class RssItemAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so changes made through the adapter show up in that
     * list as well.
     */
    public List<RssChannelItemInfo> items;
    public Context context;
    public LayoutInflater inflater;

    /**
     * Shared loader instance; getView uses it only to read cover bitmaps from local files.
     */
    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
    public final String tag = RssItemAdapter.class.getSimpleName();

    public String keyword;

    /**
     * Optional; while it is null no read state is looked up and every title is drawn black.
     */
    public SiteNewsDao siteInfoProvider;

    public int layoutId;
    /**
     * Consulted only for feed articles outside the fixed types; while it is false, getView does
     * not set their tag text.
     */
    public boolean showSource;

    public RssItemAdapter(Context context, List<RssChannelItemInfo> items) {
        // Without a layout id the default channel content item layout is used; a custom layout
        // must contain the view ids that getView uses.
        this(context, items, R.layout.ssdb_rss_channel_content_item_layout);
    }

    public RssItemAdapter(Context context, List<RssChannelItemInfo> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    public void setShowSource(boolean showSource) {
        this.showSource = showSource;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void add(RssChannelItemInfo item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<RssChannelItemInfo> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public void setSiteInfoProvider(SiteNewsDao siteInfoProvider) {
        this.siteInfoProvider = siteInfoProvider;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final RssChannelItemInfo item = items.get(position);
        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.ivThumb);
            holder.coverView = (ImageView) convertView.findViewById(R.id.ivCover);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tagView = (TextView) convertView.findViewById(R.id.tvTag);
            holder.dateView = (TextView) convertView.findViewById(R.id.tvDate);
            holder.contentView = (TextView) convertView.findViewById(R.id.tvContent);
            holder.sourceLayout = (LinearLayout) convertView.findViewById(R.id.llSource);
            holder.sourceView = (TextView) convertView.findViewById(R.id.tvSource);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.llMore);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(item.getContent());
        // The source row starts hidden for every item; only the feed article branch can show it
        // again, when a remark exists.
        holder.sourceLayout.setVisibility(View.GONE);
        // In this branch the content text is only shown when a source URL exists. If it is empty,
        // the content view is hidden.
        if (item.getCount() == 11) {
            holder.tagView.setText(context.getResources().getString(
                    R.string.rss_subscription_type_book));
            holder.tagView.getPaint().setFakeBoldText(true);
            holder.coverView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.rss_article_book);
            holder.iconView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(item.getSourceUrl())) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(item.getSourceUrl());
            } else {
                holder.contentView.setVisibility(View.GONE);
            }
        } else if (item.getCount() == 12) {
            // Journals always show the source URL as content text, even when it is empty, unlike
            // books.
            holder.tagView.setText(context.getResources().getString(
                    R.string.rss_subscription_type_journal));
            holder.coverView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.rss_article_journal);
            holder.iconView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.contentView.setText(item.getSourceUrl());
            holder.contentView.setVisibility(View.VISIBLE);
        } else if (item.getCount() == 13) {
            StringUtils.isEmpty(item.getTag());
            // Count 13 rows take their content text from the source field instead of the source
            // URL.
            holder.tagView.setText(context.getResources().getString(
                    R.string.rss_subscription_type_achieve));
            holder.coverView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.rss_article_achieve);
            holder.iconView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.contentView.setText(item.getSource());
            holder.contentView.setVisibility(View.VISIBLE);
        } else if (item.getCount() == 101) {
            // For 101 and 102 the source URL is written into the content view, but the view stays
            // hidden, so only the title and tag show.
            holder.tagView.setText(context.getResources().getString(
                    R.string.rss_subscription_type_video));
            holder.coverView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.contentView.setText(item.getSourceUrl());
            holder.contentView.setVisibility(View.GONE);
        } else if (item.getCount() == 102) {
            holder.tagView.setText(context.getResources().getString(
                    R.string.rss_subscription_type_document));
            holder.coverView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.contentView.setText(item.getSourceUrl());
            holder.contentView.setVisibility(View.GONE);
        } else {
            // When the item has no tag, count 2 falls back to its own default label and all other
            // counts to "Rss"; the result fills the format string resource.
            if (showSource) {
                String tag = item.getTag();
                if (item.getCount() == 2) {
                    tag = StringUtils.isEmpty(tag) ? "报纸" : tag;
                } else {
                    tag = StringUtils.isEmpty(tag) ? "Rss" : tag;
                }
                holder.tagView.setText(String.format(
                        context.getResources().getString(
                                R.string.rss_subscription_type_rss), tag));
            }

            if (!StringUtils.isEmpty(item.getRemark())) {
                holder.sourceView.setText(item.getRemark());
                holder.sourceLayout.setVisibility(View.VISIBLE);
            } else {
                holder.sourceLayout.setVisibility(View.GONE);
            }

            holder.iconView.setVisibility(View.GONE);

            // The cover file path comes from the publication date field, which also serves as the
            // key for the read state lookup below.
            String imageFilePath = CachePaths.getRawImagePath(item.getPubDate());
            Bitmap bitmap = imageLoader.loadLocalBitmap(imageFilePath);
            if (bitmap != null) {
                int maxHeight = context.getResources().getDimensionPixelSize(
                        R.dimen.article_item_max_height);
                int maxWidth = context.getResources().getDimensionPixelSize(
                        R.dimen.article_item_max_width);
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // Scaling happens only when a side exceeds its limit, and if just one side is too
                // large, that side is scaled to its limit.
                if (bitmapWidth > maxWidth || bitmapHeight > maxHeight) {
                    if (bitmapWidth > maxWidth && bitmapHeight <= maxHeight) {
                        bitmap = BitmapUtils.scaleToWidth(bitmap, maxWidth);
                    } else if (bitmapHeight > maxHeight && bitmapWidth <= maxWidth) {
                        bitmap = BitmapUtils.scaleToHeight(bitmap, maxHeight);
                    } else {
                        // When both sides are too large, the width is set to what keeps the aspect
                        // ratio at the height limit, capped at the width limit; limits of 200 wide
                        // and 100 high with a 400 by 300 bitmap give 400/300*100 ≈ 133.3,
                        // truncated to width 133.
                        double ratio = (((double) bitmapWidth) / bitmapHeight) * maxHeight;
                        if (ratio > maxWidth) {
                            ratio = maxWidth;
                        }
                        bitmap = BitmapUtils.scaleToWidth(bitmap, (int) ratio);
                    }
                }
                holder.coverView.setImageBitmap(bitmap);
                holder.coverView.setVisibility(View.VISIBLE);
            } else {
                holder.coverView.setVisibility(View.GONE);
            }
            final String cover = item.getCover();
            if (cover != null && !cover.equals("")) {
                Html.fromHtml(cover);
            }
            final String source = item.getSource();
            // When the source is empty, contentView is hidden.
            if (source != null && !source.equals("")) {
                holder.contentView.setText(source);
                holder.contentView.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setVisibility(View.GONE);
            }
        }

        // readUsers stays null when there is no provider or no stored site info for this item, and
        // either case leads to a black title.
        String readUsers = null;
        if (siteInfoProvider != null) {
            RssSiteInfo siteInfo = siteInfoProvider.queryById(item
                    .getPubDate());
            if (siteInfo != null) {
                readUsers = siteInfo.getReadUsers();
            }
        }
        // titles already read by the current user are greyed out
        if (readUsers != null && readUsers.contains(UserPreferences.getUsername(context))) {
            holder.titleView.setTextColor(Color.GRAY);
        } else {
            holder.titleView.setTextColor(Color.BLACK);
        }

        // A new listener is set on each bind, so a recycled row reports the item and position it
        // shows now; the listener field is read at click time, so one set after binding still
        // receives clicks.
        holder.moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        public ImageView iconView;
        public ImageView coverView;
        public TextView titleView;
        public TextView tagView;
        public TextView dateView;
        public TextView contentView;
        public LinearLayout sourceLayout;
        public TextView sourceView;
        public LinearLayout moreLayout;
        public boolean selected = false;
    }

    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Static accessor for the adapter's click listener; it returns null until setItemClickListener
     * is called.
     */
    public static ItemClickListener getItemClickListener(RssItemAdapter adapter) {
        return adapter.itemClickListener;
    }

    /**
     * Callback for clicks on a row's more area, given the bound item and its position.
     */
    public interface ItemClickListener {
        void onItemClick(RssChannelItemInfo item, int position);
    }
}
