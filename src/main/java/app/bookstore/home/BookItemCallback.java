/*
 * Binds one list row for BookListAdapter after dispatchAction picks a single callback for the
 * row's map. Every kind except data just delegates to the adapter's bindText. onData fills the
 * title, summary, a cached cover and a download-state control. getView builds a new instance for
 * each bind, holding the adapter and that row's holder. The holder's views may come from a
 * different row, so onData resets the cover and the icon states itself.
 */
package app.bookstore.home;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.document.Book;
import com.gartetor.bookstore.R;

import app.document.parse.HashUtils;
import app.opds.OpdsEntry;
import app.cache.CachePaths;
import app.image.loader.ImageSize;
import app.util.AppLog;
import app.download.util.StringUtils;

public class BookItemCallback implements BookListAdapter.ItemActionCallback {
    public final BookListAdapter adapter;
    public final BookListAdapter.ItemViewHolder holder;

    public BookItemCallback(BookListAdapter adapter, BookListAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onEmpty() {
        AppLog.info(adapter.TAG, "listview item 未获取到数据");
        // GONE rather than INVISIBLE, so an item map with none of the known keys takes no space in
        // the list.
        holder.itemView.setVisibility(View.GONE);
    }

    @Override
    public void onRegister(OpdsEntry entry) {
        adapter.bindText(entry, holder);
    }

    @Override
    public void onLogin(OpdsEntry entry) {
        adapter.bindText(entry, holder);
    }


    @Override
    public void onLogout(OpdsEntry entry) {
        adapter.bindText(entry, holder);
    }

    @Override
    public void onDir(OpdsEntry entry) {
        adapter.bindText(entry, holder);
    }


    @Override
    public void onData(OpdsEntry entry) {
        if (entry.getAuthor() != null) {
            holder.title.setText(entry.getAuthor());
        } else {
            holder.title.setText("");
        }

        if (entry.getId() != null) {
            // A non-null but blank id still shows a summary line, because formatAuthor turns it
            // into the "作者：未知" text.
            String id = BookListAdapter.formatAuthorOf(adapter, entry.getId());
            holder.summary.setText(id);
            holder.summary.setMaxLines(1);
            holder.summary.setVisibility(View.VISIBLE);
        } else {
            holder.summary.setText("");
            holder.summary.setVisibility(View.GONE);
        }

        holder.cover.setVisibility(View.VISIBLE);
        // Clearing first keeps a recycled row from showing the previous entry's cover when this
        // entry's cached file is missing or cannot be decoded.
        holder.cover.setImageDrawable(null);
        if (entry.getNextLink() != null && entry.getNextLink().getLinkhref() != null) {
            // This is the same hashed cache path that BookListFragment.downloadFile writes a cover
            // to for a URL, keyed by the integer hash of the next link's href.
            String coverPath = CachePaths.getOpdsCoverPath(String.valueOf(HashUtils.hashToInt(entry.getNextLink().getLinkhref())));
            Bitmap bm;
            // Both sizes are 0 when the adapter was built with the three-argument constructor, so
            // the bitmap is then loaded without scaling.
            if (BookListAdapter.getCoverHeight(adapter) != 0 && BookListAdapter.getCoverWidth(adapter) != 0) {
                bm = BookListAdapter.getImageLoader(adapter).loadBitmapScaled(coverPath, new ImageSize(BookListAdapter.getCoverWidth(adapter), BookListAdapter.getCoverHeight(adapter)));
            } else {
                bm = BookListAdapter.getImageLoader(adapter).loadLocalBitmap(coverPath);
            }
            if (bm != null) {
                holder.cover.setImageBitmap(bm);
                holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
        // 下载状态
        holder.downloadIcon.setVisibility(View.VISIBLE);
        // The rights field is used as the shelf ssid. When it is blank the row shows no download
        // control and gets no click listener.
        if (StringUtils.isBlank(entry.rights)) {
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            Book book = BookListAdapter.findShelfBookOf(adapter, entry.rights);
            if (book != null) {
                // 已加入书架，不需要响应点击事件
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.downloadIcon.setEnabled(false);
                // completed == 1 is the same flag that DownloadListener.onCompleted sets when a
                // download finishes.
                if (book.getCompleted() == 1) {
                    holder.downloadIcon.setImageResource(R.drawable.opds_downloaded);
                } else {
                    holder.downloadIcon.setImageResource(R.drawable.book_offline_downloading);
                }
            } else {
                if (entry.count == 1) { // 下载中
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.downloadIcon.setImageResource(R.drawable.opds_download);
                    holder.downloadIcon.setEnabled(true);
                }
            }
            // The listener is attached in all three states, and it looks up the adapter's
            // selection listener only when clicked.
            holder.downloadIcon.setOnClickListener(new DownloadClickListener(this, entry));
        }
    }
}
