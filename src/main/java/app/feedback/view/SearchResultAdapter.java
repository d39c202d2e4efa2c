/*
 * Adapter for search result rows, each a Map whose resultInfo entry holds a SearchResultInfo. Rows
 * show title, author, ISBN and a cover read only from the local cache. In selection mode, a check
 * box reflects a sorted set of selected positions. toggleSelection edits that set and refreshes
 * the list, and deleteSelected drains it from the highest position down, reporting each position
 * to the DeleteListener.
 */
package app.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.SearchResultInfo;

import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

/**
 * 搜索结果列表Adapter
 */
public class SearchResultAdapter extends BaseAdapter {
    /**
     * Selection mode flag. When it is false the check boxes are hidden, and setSelectionMode
     * clears the selected set.
     */
    public boolean isSecletion = false;
    /**
     * Row layout supplied by the caller; it must contain every view id looked up in getView.
     */
    public int layoutResId;
    public LayoutInflater inflater;
    public ArrayList<Map<String, Object>> items;
    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
    public DeleteListener deleteListener;
    /**
     * Sorted, so last() always yields the highest selected position. Positions are row indexes and
     * are not shifted when items change.
     */
    public TreeSet<Integer> mSelectedPositions = new TreeSet<>();


    public SearchResultAdapter(Context context,
                               ArrayList<Map<String, Object>> items, int layoutResId) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        // There is no null check here, so items must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(layoutResId, null);
            holder.coverView = (ImageView) convertView.findViewById(R.id.coverImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.authorView = (TextView) convertView.findViewById(R.id.authortextView);
            holder.isbnView = (TextView) convertView.findViewById(R.id.isbnTextView);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_article_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(holder, position);

        return convertView;
    }

    /**
     * For a selection of {2, 5, 7}, the listener receives 7, then 5, then 2. Working from the
     * highest position down means a listener that removes rows by index does not shift the
     * positions still waiting. With no listener, the set is simply emptied.
     */
    public void deleteSelected() {
        if (mSelectedPositions.isEmpty()) {
            return;
        }
        while (!mSelectedPositions.isEmpty()) {
            int position = mSelectedPositions.last();
            if (deleteListener != null) {
                deleteListener.onDelete(position);
            }
            mSelectedPositions.remove(position);
        }
    }

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Does nothing while the list is empty. The cover comes only from the local cache path for the
     * item's cover id. On a cache miss, the loading background is shown with no image, and nothing
     * here starts a download.
     */
    public final void bindItem(ViewHolder holder, int position) {
        if (items.size() > 0) {
            SearchResultInfo resultInfo = (SearchResultInfo) items.get(position).get("resultInfo");
            holder.titleView.setText(resultInfo.getTitle());
            holder.authorView.setText("作者：" + resultInfo.getAuthor());
            holder.isbnView.setText("ISBN：" + resultInfo.getIsbn());
            String cacheCoverName = CachePaths.getResourceCoverPath(resultInfo.getCoverId());
            Bitmap cachePhoto = imageLoader.loadLocalBitmap(cacheCoverName);
            if (cachePhoto != null) {
                holder.coverView.setImageBitmap(cachePhoto);
                holder.coverView.setBackgroundResource(R.drawable.img_cover_bg2);
            } else {
                holder.coverView.setBackgroundResource(R.drawable.loading_cover_bg);
                holder.coverView.setImageDrawable(null);
            }
            if (isSelectionMode()) {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (mSelectedPositions.contains(position)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                // INVISIBLE rather than GONE, so the box keeps its space in the row layout.
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isSelectionMode() {
        return isSecletion;
    }

    /**
     * Does not refresh the list itself. Leaving selection mode drops every selected position.
     */
    public void setSelectionMode(boolean isSecletion) {
        this.isSecletion = isSecletion;
        if (!isSecletion) {
            mSelectedPositions.clear();
        }
    }

    /**
     * Adds the position if it is absent or removes it if present, then refreshes so the check
     * boxes redraw.
     */
    public void toggleSelection(int position) {
        if (mSelectedPositions.contains(position)) {
            mSelectedPositions.remove(position);
        } else {
            mSelectedPositions.add(position);
        }
        this.notifyDataSetChanged();
    }

    public final class ViewHolder {
        public ImageView coverView;
        public TextView titleView;
        public TextView authorView;
        public TextView isbnView;
        public CheckBox checkBox;
    }

    /**
     * Receives a row position; during deleteSelected the positions arrive highest first.
     */
    public interface DeleteListener {
        public void onDelete(int position);
    }
}
