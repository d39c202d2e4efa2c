/*
 * Adapts a list of maps, each keyed by entry kind, to ListView rows. getView inflates or reuses a
 * row with its view holder. dispatchAction then picks one ItemActionCallback method per map by a
 * fixed priority, and BookItemCallback turns that choice into bindText or full data binding. The
 * static accessors let that callback read the adapter's cover size, image loader, selection
 * listener and shelf lookup. Only the six-argument constructor sets the shelf DAO and cover size;
 * with the three-argument one, shelf lookups return null and covers load unscaled.
 */
package app.bookstore.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.gartetor.bookstore.R;

import java.util.List;
import java.util.Map;

import app.download.util.StringUtils;
import app.db.ShelfDao;
import app.opds.OpdsEntry;
import app.image.loader.ImageLoaderManager;
import app.util.DisplayUtil;

public class BookListAdapter extends BaseAdapter {
    public List<Map<String, OpdsEntry>> items;
    public int layoutResId;
    public Context context;
    public LayoutInflater inflater; 
    /**
     * Shared loader from getInstance, used during row binding to read cached covers.
     */
    public ImageLoaderManager  imageLoader = ImageLoaderManager.getInstance(); 
    public final String TAG = BookListAdapter.class.getSimpleName();
    
    /**
     * Cover size in pixels, converted from the dp values given to the six-argument constructor; it
     * stays 0 otherwise.
     */
    public int coverWidth;
    public int coverHeight;
    public BookSelectListener selectedListener;
    
    public ShelfDao shelfDao;
    
    public BookListAdapter(Context context, List<Map<String, OpdsEntry>> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(context);
    }

    
    public BookListAdapter(Context context, List<Map<String, OpdsEntry>> items, 
    		ShelfDao shelfDao, int layoutResId, int coverWidthDp, int coverHeightDp) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
        this.shelfDao = shelfDao;
        this.coverWidth = DisplayUtil.dpToPx(context, coverWidthDp);
        this.coverHeight = DisplayUtil.dpToPx(context, coverHeightDp);
        this.inflater = LayoutInflater.from(context);
    }

    public static String formatAuthorOf(BookListAdapter adapter, String orginal) {
        return adapter.formatAuthor(orginal);
    }

    public static int getCoverWidth(BookListAdapter adapter) {
        return adapter.coverWidth;
    }

    public static ImageLoaderManager getImageLoader(BookListAdapter adapter) {
        return adapter.imageLoader;
    }

    public static BookSelectListener getSelectedListener(BookListAdapter adapter) {
        return adapter.selectedListener;
    }

    public static int getCoverHeight(BookListAdapter adapter) {
        return adapter.coverHeight;
    }

    public static Book findShelfBookOf(BookListAdapter adapter, String ssid) {
        return adapter.findShelfBook(ssid);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        final View view;
        
        if (convertView == null) {
            holder = new ItemViewHolder();
            // With a null root, layout parameters declared on the row layout's root element are
            // not applied.
            view = inflater.inflate(layoutResId, null);
            holder.itemView = view;
            holder.title = (TextView) view.findViewById(R.id.tvRssCataItemName);
            holder.summary = (TextView) view.findViewById(R.id.tvRssCataItemAbstract);
            holder.subtitle = (TextView) view.findViewById(R.id.tvRssCataItemAbstract2);
            holder.cover = (ImageView) view.findViewById(R.id.iCover);
            holder.downloadIcon = (ImageView) view.findViewById(R.id.ivDownloadState);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.pbwaitDownload);
            // Keeping the holder in the tag lets a recycled convertView skip these findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            view = convertView;
        }

        Map<String, OpdsEntry> item = items.get(index);
        dispatchAction(new BookItemCallback(this, holder), item);
        return view;
    }

    /**
     * 格式化作者信息
     */
    public final String formatAuthor(String orginal) {
        if (StringUtils.isBlank(orginal)) {
            return "作者：未知";
        }

        String string = orginal;
        if (string.contains("作者")) {
            string = orginal;
        } else {
            string = "作者：" + orginal;
        }
        string = string.replaceAll("\n|\t", "");
        
        int ptr = string.indexOf("http:");
        if(ptr != -1) {
        	string = string.substring(0, ptr);
        }
        return string;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Map<String, OpdsEntry> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ListView item ids cannot tell rows apart.
        return 0;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	return true;
    }
    
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Unlike clearItems, this does not call notifyDataSetChanged. Callers adding rows must notify
     * the adapter themselves before the list shows them.
     */
    public void addItem(Map<String, OpdsEntry> item) {
        items.add(item);
    }
    
    public final Book findShelfBook(String ssid) {
        // Returns null when no DAO was given or the ssid is not stored. Otherwise the record is
        // read through the shelf book mapper.
        if (shelfDao != null && shelfDao.isExist(ssid)) {
            return shelfDao.get(ssid, SqliteShelfDao.BOOK_INFO_MAPPER);
        }
        return null;
    }
    
    public void setSelectedListener(BookSelectListener selectedListener) {
    	this.selectedListener = selectedListener;
    }

    

    /**
     * Caches one row's child views so that rebinding needs no lookups.
     */
    class ItemViewHolder {
        public View itemView;
        public TextView title;
        public TextView summary;
        public TextView subtitle;
        public ImageView cover;
        public ImageView downloadIcon;
        public ProgressBar progressBar;
    }

    public interface ItemActionCallback {
        void onEmpty();
        void onData(OpdsEntry item);
        void onRegister(OpdsEntry item);
        void onLogin(OpdsEntry item);
        void onLogout(OpdsEntry item);
        void onDir(OpdsEntry item);
    }

    public interface BookSelectListener {
        void onBookSelected(OpdsEntry entry);
    }

    
    public void bindText(OpdsEntry item, final ItemViewHolder holder) {
        // Shared by the register, login, logout and dir kinds. Unlike onData, it trims the title
        // and leaves the download views untouched.
        if (item.getAuthor() != null) {
            holder.title.setText(item.getAuthor().trim());
        } else {
            holder.title.setText("");
        }

        if (item.getId() != null && !item.getId().trim().equals("")) {
            // Tabs and newlines are stripped before formatAuthor, which strips them again and adds
            // the prefix.
            holder.summary.setText(formatAuthor(item.getId().replaceAll("\n|\t", "")));
            holder.summary.setVisibility(View.VISIBLE);
        } else {
            // Padding values are raw pixels. Neither this method nor onData resets them when a
            // later entry on the same row has an id.
            holder.title.setPadding(8, 16, 8, 16);
            holder.summary.setVisibility(View.GONE);
        }

        // The cover is hidden for entries without a next link. onData makes it visible again when
        // a recycled row shows a data entry.
        if (item.getNextLink() == null && holder.cover.getVisibility() != View.GONE) {
            holder.cover.setVisibility(View.GONE);
        }
    }

    /**
     * 分发解析后的条目数据，业务层通过定义好的事件接口获取实现动作；
     */
    public void dispatchAction(ItemActionCallback callback, Map<String, OpdsEntry> item) {
        OpdsEntry dir = item.get("dir");
        OpdsEntry data = item.get("data");
        OpdsEntry login = item.get("login");
        OpdsEntry logout = item.get("logout");
        OpdsEntry register = item.get("register");

        // Priority when a map holds several kinds is logout, login, dir, data, register; a map
        // with none of these keys gets onEmpty. For example, a map with both "dir" and "data"
        // binds only as a dir row.
        if (logout != null) {
            callback.onLogout(logout);
        } else if (login != null) {
            callback.onLogin(login);
        } else if (dir != null) {
            callback.onDir(dir);
        } else if (data != null) {
            callback.onData(data);
        } else if (register != null) {
            callback.onRegister(register);
        } else {
            callback.onEmpty();
        }
    }
}
