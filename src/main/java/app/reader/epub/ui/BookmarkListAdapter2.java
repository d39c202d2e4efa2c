/*
 * RecyclerView adapter that shows each bookmark as a row with its content text, a number from the
 * item callback and the title of its catalog entry. Colours come from the font-size value of the
 * render config. The list it shows is the caller's own list object, so changes the owner makes to
 * that list appear after a notify call. The callback must be set before any row is bound, because
 * binding asks it for the view model, the number and the catalog.
 */
package app.reader.epub.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Catalog;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor argument and may end up null, which getItemCount reports as zero
     * rows.
     */
    public List<BookMarks> bookmarks = new ArrayList<>();
    public BookmarkItemCallback callback;

    static BookmarkItemCallback getCallback(BookmarkListAdapter2 adapter) {
        return adapter.callback;
    }

    static List<BookMarks> getBookmarks(BookmarkListAdapter2 adapter) {
        return adapter.bookmarks;
    }

    public BookmarkListAdapter2(List<BookMarks> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public BookMarks getItem(int position) {
        return bookmarks.get(position);
    }

    @Override
    public int getItemCount() {
        return bookmarks == null ? 0 : bookmarks.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookmarkViewHolder vh = (BookmarkViewHolder) holder;
        BookMarks item = bookmarks.get(position);

        Context context = vh.rootView.getContext();
        int fontSize = callback.getViewModel().getRenderConfig().getFontSize();

        // A font-size value of 3 selects the night colours for the three text views; any other
        // value uses the day set, where the file id shares the page-number colour.
        if (fontSize == 3) {
            vh.titleView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_title_night));
            vh.fileIdView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_title_night));
            vh.pageNumberView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number_night));
        } else {
            vh.titleView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_title));
            vh.fileIdView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number));
            vh.pageNumberView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number));
        }

        // The divider takes its night colour for values 2 and 3, so value 2 pairs day text with a
        // night divider.
        if (fontSize == 3 || fontSize == 2) {
            vh.dividerView.setBackgroundColor(context.getResources().getColor(R.color.lib_reader_dash_divider_color_night));
        } else {
            vh.dividerView.setBackgroundColor(context.getResources().getColor(R.color.lib_reader_dash_divider_color));
        }

        vh.titleView.setText(item.getContent());

        // toggleBookmark inserts the mark when the host counts none and returns the count from
        // before the insert; only a positive count is shown, e.g. 4 shows "4" while 0 leaves the
        // text empty.
        int indexInChapter = callback.toggleBookmark(item);
        String pageNoInChapter = "";
        if (indexInChapter > 0) {
            pageNoInChapter += indexInChapter;
        }
        vh.pageNumberView.setText(pageNoInChapter);
        Catalog catalog = callback.findCatalog(item);
        // Stays null when no catalog entry is found, which leaves the file id view without text.
        String fileId = null;

        if (catalog != null) {
            fileId = catalog.title;
        }

        vh.fileIdView.setText(fileId);
        // The click listener captures the adapter and this bind's position.
        vh.rootView.setOnClickListener(new BookMarkClickListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        View itemView = inflater.inflate(R.layout.lib_reader_epub_bookmark_list_item, viewGroup, false);
        return new BookmarkViewHolder(itemView);
    }

    public void setCallback(BookmarkItemCallback callback) {
        this.callback = callback;
    }

    public interface BookmarkItemCallback {
        Catalog findCatalog(BookMarks mark);
        int toggleBookmark(BookMarks mark);
        void removeBookmark(BookMarks mark);
        ReaderState getViewModel();
    }

    /**
     * Looks up the row's child views once per inflated row so that each bind can reuse them.
     */
    static class BookmarkViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public TextView titleView;
        public TextView pageNumberView;
        public TextView fileIdView;
        public ImageView dividerView;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.tv_content);
            pageNumberView = itemView.findViewById(R.id.tv_pageNo);
            fileIdView = itemView.findViewById(R.id.tv_fileId);
            dividerView = (ImageView)itemView.findViewById(R.id.divider);
        }
    }
}
