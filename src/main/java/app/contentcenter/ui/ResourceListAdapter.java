/*
 * Shows a mixed list of IResourceInfo items, drawing every row from one layout and binding it by
 * concrete type. Category rows show title, url and an arrow, while channel and web-app rows show a
 * cached icon and an add or added button. The button's click listener toggles the item's
 * subscribed mark, then either deletes the stored entry or starts a save task, and reports through
 * the optional ResourceActionListener with the adapter's sourceKey. syncHelper, listener and
 * sourceKey are set after construction and may be null; the static getters let the callback tasks
 * read them.
 */
package app.contentcenter.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.CachePaths;
import app.collections.db.CollectionsDao;
import app.collections.db.RssPreferences;
import app.image.loader.ImageLoaderManager;
import app.login.UserPreferences;
import app.rss.task.ChannelSaveTask;
import app.rss.task.WebAppSaveTask;
import com.gartetor.R;

import com.gartetor.document.IResourceInfo;
import com.gartetor.document.RssCataInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.WebAppInfo;

import java.util.List;

public class ResourceListAdapter extends BaseAdapter {

  public List<IResourceInfo> items;
  public LayoutInflater inflater;
  public Context context;

  /**
   * Obtained once per adapter; only its local-bitmap lookup is used here.
   */
  public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
  public CollectionsDao syncHelper;
  public ResourceActionListener listener;
  /**
   * Passed unchanged to every listener callback so the receiver can tell which source the item
   * belongs to.
   */
  public String sourceKey;

  public ResourceListAdapter(Context context, List<IResourceInfo> items) {
    this.context = context;
    this.items = items;
    this.inflater = LayoutInflater.from(context);
  }

  public static CollectionsDao getSyncHelper(ResourceListAdapter adapter) {
    return adapter.syncHelper;
  }

  public static ResourceActionListener getListener(ResourceListAdapter adapter) {
    return adapter.listener;
  }

  public static String getSourceKey(ResourceListAdapter adapter) {
    return adapter.sourceKey;
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int position) {
    return items.get(position);
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  public List<IResourceInfo> getItems() {
    return items;
  }

  /**
   * Holds the views of one inflated row so recycled rows reuse them instead of looking them up
   * again.
   */
  public class ResourceViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public ImageButton actionButton;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    ResourceViewHolder holder;
    if (convertView == null) {
      holder = new ResourceViewHolder();
      view = inflater.inflate(R.layout.content_center_resource_item, null);
      holder.iconView = (ImageView) view.findViewById(R.id.imageViewItemIcon);
      holder.titleView = (TextView) view.findViewById(R.id.textViewRssTitle);
      // The background view is looked up but not kept, since the holder has no field for it.
      view.findViewById(R.id.imageViewItemBg);
      holder.actionButton = (ImageButton) view.findViewById(R.id.buttonItemFavorite);
      holder.subtitleView = (TextView) view.findViewById(R.id.textViewVideoTime);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ResourceViewHolder) convertView.getTag();
    }

    // Dispatch depends only on the item's concrete type, so a recycled row can switch from one
    // type's binding to another's.
    IResourceInfo info = items.get(position);
    if (info instanceof RssCataInfo) {
      bindCata((RssCataInfo) info, holder);
    } else if (info instanceof RssChannelInfo) {
      bindChannel((RssChannelInfo) info, holder);
    } else if (info instanceof WebAppInfo) {
      bindWebApp((WebAppInfo) info, holder);
    }

    return view;
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  /**
   * Unlike clear, this refreshes the list after every single add, so adding many items triggers
   * one refresh each.
   */
  public void addItem(IResourceInfo info) {
    items.add(info);
    notifyDataSetChanged();
  }

  /**
   * Category rows hide the icon and reset it to transparent so that no channel icon lingers in a
   * recycled row; the url is shown as subtitle.
   */
  public final void bindCata(RssCataInfo cataInfo, ResourceViewHolder holder) {
    holder.actionButton.setImageResource(R.drawable.right_arrow);
    holder.iconView.setVisibility(View.GONE);
    holder.iconView.setImageResource(android.R.color.transparent);
    holder.subtitleView.setVisibility(View.VISIBLE);
    holder.titleView.setText(cataInfo.getTitle());
    holder.subtitleView.setText(cataInfo.getUrl());
    // Left empty here; because it is public and not final, a subclass can override it to add
    // per-row work for categories after the base binding.
    bindCataRow(cataInfo, holder);
  }

  public final void bindChannel(RssChannelInfo channelInfo, ResourceViewHolder holder) {
    holder.actionButton.setVisibility(View.VISIBLE);
    holder.actionButton.setImageResource(R.drawable.channel_btn_add);
    holder.iconView.setVisibility(View.VISIBLE);
    holder.subtitleView.setVisibility(View.GONE);
    /* load icon_logo-icon if exists */
    String iconFilePath = CachePaths.getRawIconPath(channelInfo.getAuthor());
    Bitmap iconBitmap = imageLoader.loadLocalBitmap(iconFilePath);
    holder.titleView.setText(channelInfo.getLink());
    loadIcon(holder, iconBitmap, "icon_logo_rss", android.R.color.transparent);
    // Perhaps we should check if list-view can avoid setOnClickListener
    // multi-times.
    if (channelInfo.getCount() == 2) {
      holder.actionButton.setImageResource(R.drawable.rss_channel_added);
    } else {
      holder.actionButton.setImageResource(R.drawable.channel_btn_add);
    }
    // A new listener is attached on every bind so the button acts on the item now in this row,
    // even after the row is recycled.
    holder.actionButton.setOnClickListener(new ItemFavoriteClickListener(channelInfo));
  }

  public void bindWebApp(WebAppInfo appInfo, ResourceViewHolder holder) {
    holder.actionButton.setVisibility(View.VISIBLE);
    holder.iconView.setVisibility(View.VISIBLE);
    holder.subtitleView.setVisibility(View.GONE);
    /* load icon_logo-icon if exists */
    String iconFilePath = CachePaths.getRawIconPath(appInfo.getTitle());
    Bitmap iconBitmap = imageLoader.loadLocalBitmap(iconFilePath);
    holder.titleView.setText(appInfo.getCover());
    loadIcon(holder, iconBitmap, "icon_logo_app", R.drawable.resource_app_default);

    // weight plays the same role for web apps that count plays for channels: 2 means subscribed.
    if (appInfo.getWeight() == 2) {
      holder.actionButton.setImageResource(R.drawable.rss_channel_added);
    } else {
      holder.actionButton.setImageResource(R.drawable.channel_btn_add);
    }
    holder.actionButton.setOnClickListener(new ItemFavoriteClickListener(appInfo));
  }

  /**
   * Falls back to defaultResId when no cached bitmap was found; for example, a web app without a
   * cached icon shows resource_app_default.
   */
  public final void loadIcon(ResourceViewHolder holder, Bitmap iconBitmap, String appIconSource, int defaultResId) {
    if (iconBitmap != null) {
      holder.iconView.setImageBitmap(iconBitmap);
    } else {
      holder.iconView.setImageResource(defaultResId);
    }
  }

  public void bindCataRow(RssCataInfo cataInfo, ResourceViewHolder holder) {

  }

  public void setSyncHelper(CollectionsDao syncHelper) {
    this.syncHelper = syncHelper;
  }

  public void setListener(ResourceActionListener listener) {
    this.listener = listener;
  }

  public void setSourceKey(String sourceKey) {
    this.sourceKey = sourceKey;
  }

  /**
   * Toggles the subscription of one channel or web app and keeps the stored copy, the button image
   * and any listener in step.
   */
  class ItemFavoriteClickListener implements View.OnClickListener {

    public IResourceInfo resourceInfo;
    /**
     * Captures the outer adapter so ChannelFavoriteTask and WebAppFavoriteTask can read its
     * listener and source key after the save.
     */
    final ResourceListAdapter adapter = ResourceListAdapter.this;

    public ItemFavoriteClickListener(IResourceInfo resourceInfo) {
      this.resourceInfo = resourceInfo;
    }

    @Override public void onClick(View v) {
      if (resourceInfo instanceof RssChannelInfo) {
        RssChannelInfo channelInfo = (RssChannelInfo) resourceInfo;
        // Example: a channel with count 2 is being unsubscribed. Its count becomes 0 and the
        // button shows the add image; when syncHelper exists, the stored entry keyed by author,
        // school id and username is deleted, and then onUnsubscribed fires.
        if (channelInfo.getCount() == 2) {
          channelInfo.setCount(0);
          ((ImageButton) v).setImageResource(R.drawable.channel_btn_add);
          if (syncHelper != null) {
            int schoolId = UserPreferences.getSchoolId(v.getContext());
            String username = UserPreferences.getUsername(v.getContext());
            syncHelper.delete(channelInfo.getAuthor(), schoolId, username);
          }
          if (listener != null) {
            listener.onUnsubscribed(sourceKey, channelInfo);
          }
        } else {
          // Subscribing marks the item and swaps the image at once; onSubscribed is sent only from
          // the task's callback after the save, not from here.
          channelInfo.setCount(2);
          ((ImageButton) v).setImageResource(R.drawable.rss_channel_added);
          ChannelSaveTask channelSaveTask = new ChannelSaveTask(v.getContext(), syncHelper);
          channelSaveTask.setCallback(new ChannelFavoriteTask(this, channelInfo));
          channelSaveTask.executeSync(new RssChannelInfo[] { channelInfo });
        }
      } else if (resourceInfo instanceof WebAppInfo) {
        WebAppInfo appInfo = (WebAppInfo) resourceInfo;
        // Same toggle for web apps, with the stored entry keyed by title instead of author.
        if (appInfo.getWeight() == 2) {
          appInfo.setWeight(0);
          ((ImageButton) v).setImageResource(R.drawable.channel_btn_add);
          if (syncHelper != null) {
            int schoolId = UserPreferences.getSchoolId(v.getContext());
            String username = UserPreferences.getUsername(v.getContext());
            syncHelper.delete(appInfo.getTitle(), schoolId, username);
          }
          if (listener != null) {
            listener.onUnsubscribed(sourceKey, appInfo);
          }
        } else {
          appInfo.setWeight(2);
          ((ImageButton) v).setImageResource(R.drawable.rss_channel_added);
          WebAppSaveTask webAppSaveTask = new WebAppSaveTask(v.getContext(), syncHelper);
          webAppSaveTask.setCallback(new WebAppFavoriteTask(this, appInfo));
          webAppSaveTask.executeSync(new WebAppInfo[] { appInfo });
        }
      }
      // Runs after every click, in whichever branch, stamping the current time as the subscription
      // version in preferences.
      RssPreferences.setSubscriptionVersion(v.getContext(), System.currentTimeMillis());
    }
  }

  /**
   * Implemented by the screen that hosts the list; both methods receive the adapter's sourceKey
   * and the item that was toggled.
   */
  public interface ResourceActionListener {
    void onSubscribed(String sourceKey, IResourceInfo resourceInfo);

    void onUnsubscribed(String sourceKey, IResourceInfo resourceInfo);
  }
}
