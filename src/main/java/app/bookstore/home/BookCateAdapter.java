/*
 * Binds a list of BookInfo records to category rows that show the title, author, a scaled cached
 * cover and a download-state icon. getView reuses rows through a ViewHolder tag and loads the
 * cover from a cache path keyed by the hashed cover URL. It asks findLocalBook whether the shelf
 * already holds the book. Each bind gives the state icon a fresh BookDownloadClickListener, which
 * forwards taps to the listener set through setClickListener. That listener must be set before any
 * tap, because the forwarding call does not check it for null.
 */
package app.bookstore.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.gartetor.bookstore.document.BookInfo;

import app.document.parse.HashUtils;
import app.download.util.StringUtils;
import app.db.ShelfDao;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.image.loader.ImageSize;
import app.util.DisplayUtil;

import java.util.List;

public class BookCateAdapter extends BaseAdapter {
    /**
     * Backing list held by reference, not copied. getCount and getView read it live, so caller
     * changes show after notifyDataSetChanged.
     */
    public List<BookInfo> books;
    public LayoutInflater inflater;
    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
    public Context context;
    /**
     * May be null. findLocalBook then finds nothing, so every row with an id or path shows the
     * plain download icon, or the spinner when its download state is 1.
     */
    public ShelfDao shelf;
    public OnBookClickListener clickListener;

    /**
     * Caches the child views of one inflated row so a recycled row skips the findViewById lookups.
     */
    static final class ViewHolder {
        public TextView title;
        public TextView author;
        public ImageView cover;
        public ImageView status;
        public ProgressBar progressBar;
    }

    public BookCateAdapter(Context context, List<BookInfo> books, ShelfDao shelf) {
        this.books = books;
        this.context = context;
        this.shelf = shelf;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a fresh row must be inflated and its holder stored as the tag;
        // otherwise the tag from the earlier inflate is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.book_store_catagory_item,
                    null);
            holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.author = (TextView) convertView.findViewById(R.id.tvAutor);
            holder.cover = (ImageView) convertView.findViewById(R.id.book_cover);
            holder.status = (ImageView) convertView.findViewById(R.id.ivDownloadState);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pbDownload);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookInfo bookInfo = books.get(position);
        if (bookInfo != null) {
            holder.title.setText(bookInfo.getTitle());
            holder.author.setText("作者:" + bookInfo.getAuthor());
            String coverUrl = bookInfo.getBookCover();
            // Without a cover URL the recycled image is cleared so no other book's cover shows.
            if (coverUrl != null) {
                // The cache file name is the decimal string of the cover URL's int hash, so the
                // same URL always maps to the same file. The bitmap is scaled to 62 by 86 dp.
                String coverPath = CachePaths.getOpdsCoverPath(
                        String.valueOf(HashUtils.hashToInt(coverUrl)));
                Bitmap sourceBitmap = imageLoader.loadBitmapScaled(
                        coverPath,
                        new ImageSize(
                                DisplayUtil.dpToPx(context, 62.0F),
                                DisplayUtil.dpToPx(context, 86.0F)
                        )
                );
                // A cache miss clears the image instead of keeping a recycled row's old cover.
                if (sourceBitmap != null) {
                    holder.cover.setImageBitmap(sourceBitmap);
                } else {
                    holder.cover.setImageBitmap(null);
                }
            } else {
                holder.cover.setImageBitmap(null);
            }

            // The progress bar is hidden first and shown again only for a book being downloaded,
            // so each recycled row starts from a known state.
            holder.progressBar.setVisibility(View.INVISIBLE);
            // With neither an id nor a local path the book can't be matched against the shelf, so
            // no state icon is shown.
            if (TextUtils.isEmpty(bookInfo.getBookId()) &&
                    TextUtils.isEmpty(bookInfo.getLocalPath())) {
                holder.status.setVisibility(View.INVISIBLE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
                Book book = findLocalBook(bookInfo.getBookId(), bookInfo.getLocalPath());
                // A shelf match disables the icon. A completed value of 1 shows the downloaded
                // drawable; any other value shows the in-progress one.
                if (book != null) {
                    holder.status.setEnabled(false);
                    if (book.getCompleted() == 1) {
                        holder.status.setImageResource(R.drawable.opds_downloaded);
                    } else {
                        holder.status.setImageResource(R.drawable.book_offline_downloading);
                    }
                } else {
                    // Download state 1 hides the icon and shows the progress bar in its place; any
                    // other state shows an enabled download icon.
                    if (bookInfo.getDownloadState() == 1) {
                        holder.status.setVisibility(View.INVISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.status.setImageResource(R.drawable.opds_download);
                        holder.status.setEnabled(true);
                    }
                }
            }
            // The listener is attached even when the icon is hidden or disabled.
            holder.status.setOnClickListener(new BookDownloadClickListener(this, bookInfo));
        }
        return convertView;
    }

    /**
     * Prefers the local path over the second key. For example, a path present on the shelf returns
     * that entry without checking the other key. Returns null when no shelf is set or neither key
     * exists.
     */
    public final Book findLocalBook(String downloadUrl, String bookLocalPath) {
        if (shelf != null) {
            if (bookLocalPath != null && shelf.isExist(bookLocalPath)) {
                return shelf.get(bookLocalPath, SqliteShelfDao.BOOK_INFO_MAPPER);
            } else if (!StringUtils.isEmpty(downloadUrl)
                    && shelf.isExist(downloadUrl)) {
                return shelf.get(downloadUrl, SqliteShelfDao.BOOK_INFO_MAPPER);
            }
        }
        return null;
    }

    interface OnBookClickListener {
        void onBookClick(BookInfo info);
    }

    public void setClickListener(OnBookClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Static accessor that BookDownloadClickListener uses to reach the listener.
     */
    public static OnBookClickListener getClickListener(BookCateAdapter adapter) {
        return adapter.clickListener;
    }
}
