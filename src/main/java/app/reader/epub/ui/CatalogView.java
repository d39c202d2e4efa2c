/*
 * Frame layout listing the book's catalog entries in a vertical RecyclerView. A host-supplied
 * CatalogCallback provides the reader state and receives the catalog the user picks, which reaches
 * it from CatalogAdapter through CatalogCallbackAdapter. updateList copies the entries into the
 * adapter, and loadCatalog stores the entry for the current bookmark; both then refresh the list.
 * Render-setting changes also redraw it through settingsListener.
 */
package app.reader.epub.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

import java.util.ArrayList;

public class CatalogView extends FrameLayout {

    /**
     * Host link: it receives the picked catalog and supplies the reader state that entries and the
     * current bookmark are read from.
     */
    public interface CatalogCallback {

        void setCatalog(Catalog catalog);

        ReaderState getBookmarkManager();

    }


    public RecyclerView recyclerView;

    /**
     * Entry for the current bookmark, set by loadCatalog and read by the adapter through
     * getCurrentCatalog.
     */
    public Catalog catalog;

    public CatalogAdapter adapter;

    public CatalogCallback callback;

    /**
     * Field initializers run before the constructor body, so this object exists when initViews
     * hands it to the adapter.
     */
    public CatalogAdapter.CatalogCallback catalogCallbackAdapter = new CatalogCallbackAdapter(this);

    /**
     * Returned by getOnSettingsChangedListener, so render-setting changes redraw the list.
     */
    public SettingsChangedListener2 settingsListener = new SettingsChangedListener(this);


    public CatalogView(@NonNull Context context) {
        this(context, null);
    }

    public CatalogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CatalogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public static CatalogAdapter getAdapter(CatalogView view) {
        return view.adapter;
    }

    public static CatalogCallback getCallback(CatalogView view) {
        return view.callback;
    }

    public static Catalog getCatalog(CatalogView view) {
        return view.catalog;
    }

    public static RecyclerView getRecyclerView(CatalogView view) {
        return view.recyclerView;
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.lib_reader_catelog_view, this);
        recyclerView = findViewById(R.id.rv_catalog);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Fixed size tells RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        adapter = new CatalogAdapter();
        adapter.setListener(catalogCallbackAdapter);
        recyclerView.setAdapter(adapter);
    }

    public SettingsChangedListener2 getOnSettingsChangedListener() {
        return settingsListener;
    }

    /**
     * Must be called before loadCatalog or updateList, since both use the callback without a null
     * check.
     */
    public void setCatalogViewCallback(CatalogCallback adapter) {
        this.callback = adapter;
    }

    public void loadCatalog() {
        ReaderState reader = callback.getBookmarkManager();
        Bookmark bookmark = reader.getCurrentBookmark();
        // Stores the current entry before refreshing, so the redraw can use it.
        catalog = reader.findCatalog(bookmark);
        refreshList();
    }

    public void updateList() {
        // A fresh list is built on each call, and a null catalog collection leaves it empty
        // instead of failing.
        ArrayList<Catalog> catalogs = new ArrayList<>();
        if (callback.getBookmarkManager().getContent().getCatalogs() != null) {
            catalogs.addAll(callback.getBookmarkManager().getContent().getCatalogs());
        }
        adapter.setCatalogs(catalogs);
        refreshList();
    }

    public void refreshList() {
        // notifying during a layout pass is not allowed, so defer it
        if (recyclerView.isComputingLayout()) {
            post(new CatalogRefreshTask(this));
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
