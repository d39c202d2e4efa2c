/*
 * Binds one catalog entry to a click, so that clicking passes that catalog to the adapter's
 * listener through setCatalog.
 */
package app.reader.epub.ui;

import android.view.View;

import com.elnoren.reader.epub.nativeapi.Catalog;

/**
 * Click listener of catalog item
 */
public class CatalogClickListener implements View.OnClickListener {
    public final CatalogAdapter adapter;
    public final Catalog catalog;

    public CatalogClickListener(CatalogAdapter adapter, Catalog catalog) {
        this.adapter = adapter;
        this.catalog = catalog;
    }

    @Override
    public void onClick(View v) {
        CatalogAdapter.getListener(adapter).setCatalog(catalog);
    }
}
