/*
 * Shows a book's table of contents in a RecyclerView, one row per Catalog entry with an indented
 * title and a page number. Everything beyond the list comes from the CatalogCallback listener: the
 * current entry for highlighting, the ReaderState for the colour choice and page numbers, and,
 * through CatalogClickListener, the handling of taps. setListener must be called before any row is
 * bound, since binding reads the listener.
 */
package app.reader.epub.ui;

import app.common.util.CollectionUtils;
import app.common.util.DeviceUtils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.nativeapi.Catalog;

import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, which getItemCount reports as zero rows.
     */
    public List<Catalog> catalogs;
    public CatalogCallback listener;

    // Static access to the listener for the item click handler
    public static CatalogCallback getListener(CatalogAdapter adapter) {
        return adapter.listener;
    }

    /**
     * No bounds check; RecyclerView only asks for positions below getItemCount.
     */
    public Catalog getItem(int position) {
        return catalogs.get(position);
    }

    @Override
    public int getItemCount() {
        return catalogs == null ? 0 : catalogs.size();
    }

    /**
     * Only swaps the reference; rows change on screen after notifyDataSetChanged or a finer notify
     * call on this adapter.
     */
    public void setCatalogs(List<Catalog> catalogs) {
        this.catalogs = catalogs;
    }

    /**
     * An entry is selected when both its index and level equal those of the listener's current
     * entry, and a null current entry selects nothing; current (4, 1) highlights entry (4, 1) but
     * not (4, 2).
     */
    public final boolean isSelected(Catalog catalog) {
        Catalog currentCatalog = listener.getCurrentCatalog();
        return currentCatalog != null && currentCatalog.index == catalog.index && currentCatalog.level == catalog.level;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CatalogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_reader_item_catalog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CatalogViewHolder viewHolder = (CatalogViewHolder) holder;
        Catalog catalog = getItem(position);
        Context context = viewHolder.itemView.getContext();
        // 3 selects the night colour set
        if (listener.getBookmarkManager().getRenderConfig().getFontSize() == 3) {
            if (isSelected(catalog)) {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_title_selected_night));
                viewHolder.pageNumberView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number_selected_night));
            } else {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_title_night));
                viewHolder.pageNumberView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number_night));
            }
        } else {
            if (isSelected(catalog)) {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_title_selected));
                viewHolder.pageNumberView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number_selected));
            } else {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_title));
                viewHolder.pageNumberView.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number));
            }
        }
        // Indent is 10dp per nesting level, converted once per level and summed: level 0 gets 0
        // and level 2 gets two 10dp conversions; padding is set even when 0 to clear indentation
        // left by a recycled deeper row.
        int padding = 0;
        for (int i = 0; i < catalog.level; i++) {
            padding += DeviceUtils.dpToPx(holder.itemView.getContext(), 10);
        }
        viewHolder.titleView.setPadding(padding, 0, 0, 0);
        viewHolder.titleView.setText(CollectionUtils.toDisplayText(catalog.title));
        // Results of 0 or below leave the page field blank rather than showing them.
        int pageNumber = listener.getBookmarkManager().toPageNumber(catalog.bookmark);
        viewHolder.pageNumberView.setText(pageNumber > 0 ? pageNumber + "" : "");
        // A new click listener is attached on each bind, replacing the one from the holder's
        // previous row so taps act on the entry now shown.
        viewHolder.itemView.setOnClickListener(new CatalogClickListener(this, catalog));
    }

    public void setListener(CatalogCallback listener) {
        this.listener = listener;
    }

    /**
     * Holds the title and page-number views, looked up once when the row is created.
     */
    static class CatalogViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView titleView;
        public TextView pageNumberView;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_catalog);
            pageNumberView = (TextView) itemView.findViewById(R.id.tv_page_number);
        }
    }

    public interface CatalogCallback {

        Catalog getCurrentCatalog();

        ReaderState getBookmarkManager();

        void setCatalog(Catalog catalog);

    }

}
