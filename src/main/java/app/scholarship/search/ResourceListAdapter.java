/*
 * Adapter that shows book, journal or newspaper rows from a list of maps, each holding a BookInfo
 * under the key "hotBook". getView inflates a row once and keeps its child views in a ViewHolder
 * tag. bindItem then fills those views according to selectedType, which the caller must set to
 * match the data. loadCover only reads covers already saved in the cover cache. A missing file
 * shows a loading background, and a later notifyDataSetChanged rebinds rows so they pick up newly
 * saved files.
 */
package app.scholarship.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.BookInfo;
import com.gartetor.scholarship.ui.ResourceChannelActivity;

import app.download.util.StringUtils;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ResourceListAdapter extends BaseAdapter {

    public Context context;

    public LayoutInflater inflater;

    public int layoutRes;

    /**
     * Each entry is a map whose "hotBook" value must be a BookInfo, because bindItem casts it.
     */
    public List<Map<String, Object>> items;

    /**
     * Starts at 0 and is compared with ResourceChannelActivity's TYPE_ constants in bindItem. A
     * value matching none of the three types leaves rows unbound.
     */
    public int selectedType = 0;

    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

    public ResourceListAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        layoutRes = R.layout.resources_channel_list_item;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * Replacing the list and calling notifyDataSetChanged in one step makes the attached list view
     * re-query the count and rebind its visible rows.
     */
    public void setData(List<Map<String, Object>> items) {
        this.items = items;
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
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A null convertView means there is no recycled row. The five child views are looked up
        // once and stored as the tag, so later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(layoutRes, null);
            holder.cover = (ImageView) view.findViewById(R.id.ivCover);
            holder.title = (TextView) view.findViewById(R.id.tvTitle);
            holder.author = (TextView) view.findViewById(R.id.tvAuthor);
            holder.year = (TextView) view.findViewById(R.id.tvYear);
            holder.addButton = (Button) view.findViewById(R.id.btnAddToShelf);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        bindItem(holder, position);
        return view;
    }

    public final void bindItem(ViewHolder holder, int position) {
        // A null list, or a map without a BookInfo, returns without touching any of the row's
        // views.
        if (items == null) {
            return;
        }
        BookInfo hotBook = (BookInfo) items.get(position).get("hotBook");
        if (hotBook == null) {
            return;
        }

        // Books show title, author and, when present, the ISBN. The year view is hidden when the
        // ISBN is null or empty, so a recycled row does not keep an old value there.
        if (getSelectedType() == ResourceChannelActivity.TYPE_BOOK) {
            holder.title.setText(hotBook.getBookName());
            holder.author.setText("作者：" + hotBook.getAuthor());
            holder.addButton.setVisibility(View.VISIBLE);
            if (hotBook.getIsbn() != null && !hotBook.getIsbn().equals("")) {
                holder.year.setVisibility(View.VISIBLE);
                holder.year.setText("ISBN：" + hotBook.getIsbn());
            } else {
                holder.year.setVisibility(View.GONE);
            }
            loadCover(hotBook, holder, getSelectedType());
        } else if (getSelectedType() == ResourceChannelActivity.TYPE_JOURNAL) {
            // Journals put the ISSN in the author slot and the publication period in the year
            // slot, hiding that slot when the period is empty.
            holder.title.setText(hotBook.getBookName());
            holder.author.setText("ISSN：" + hotBook.getIssn());
            if (!StringUtils.isEmpty(hotBook.getPeriod())) {
                holder.year.setText("出版周期：" + hotBook.getPeriod());
                holder.year.setVisibility(View.VISIBLE);
            } else {
                holder.year.setVisibility(View.GONE);
            }
            // Journals and newspapers hide the add button; the book branch makes it visible
            // again, so a recycled row shows it for books.
            holder.addButton.setVisibility(View.GONE);
            loadCover(hotBook, holder, getSelectedType());
        } else if (getSelectedType() == ResourceChannelActivity.TYPE_NEWSPAPER) {
            // Newspapers are bound the same way as journals; only loadCover keys their cover
            // differently.
            holder.title.setText(hotBook.getBookName());
            holder.author.setText("ISSN：" + hotBook.getIssn());
            if (!StringUtils.isEmpty(hotBook.getPeriod())) {
                holder.year.setText("出版周期：" + hotBook.getPeriod());
                holder.year.setVisibility(View.VISIBLE);
            } else {
                holder.year.setVisibility(View.GONE);
            }
            holder.addButton.setVisibility(View.GONE);
            loadCover(hotBook, holder, getSelectedType());
        }
    }

    /**
     * The cache key depends on the type: the cover URL for books, magid for journals and npid for
     * newspapers. Any other type leaves coverPath null and falls through to the placeholder.
     */
    public final void loadCover(BookInfo hotBook, ViewHolder holder, int selectedType) {
        String coverPath = null;
        if (selectedType == ResourceChannelActivity.TYPE_BOOK) {
            coverPath = CachePaths.getResourceCoverPath(hotBook.getCoverUrl());
        } else if (selectedType == ResourceChannelActivity.TYPE_JOURNAL) {
            coverPath = CachePaths.getResourceCoverPath(hotBook.getMagid());
        } else if (selectedType == ResourceChannelActivity.TYPE_NEWSPAPER) {
            coverPath = CachePaths.getResourceCoverPath(hotBook.getNpid());
        }

        Bitmap coverBitmap = null;
        // The bitmap is requested only when the cached file already exists; nothing here starts a
        // download.
        if (!StringUtils.isEmpty(coverPath)) {
            File coverFile = new File(coverPath);
            if (coverFile.exists()) {
                coverBitmap = imageLoader.loadBitmap(Uri.fromFile(coverFile).toString());
            }
        }

        if (coverBitmap != null) {
            holder.cover.setImageBitmap(coverBitmap);
            holder.cover.setBackgroundResource(R.drawable.book_cover_bg);
        }  else {
            // Clearing the image on the placeholder path stops a recycled row from keeping the
            // previous item's bitmap.
            holder.cover.setBackgroundResource(R.drawable.book_loading_cover);
            holder.cover.setImageDrawable(null);
        }
    }

    public final class ViewHolder {
        
        public ImageView cover;
        
        public TextView title;
        
        public TextView author;
        
        public TextView year;
        
        public Button addButton;
    }

}
