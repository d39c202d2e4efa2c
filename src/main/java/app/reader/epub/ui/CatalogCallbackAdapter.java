/*
 * Lets CatalogAdapter reach its CatalogView. Selections and reader-state requests go to the view's
 * current callback, read at each call, and the current catalog comes from the view's own field.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.nativeapi.Catalog;

public class CatalogCallbackAdapter implements CatalogAdapter.CatalogCallback {
    public final CatalogView view;

    public CatalogCallbackAdapter(CatalogView view) {
        this.view = view;
    }

    @Override
    public void setCatalog(Catalog catalog) {
        CatalogView.getCallback(view).setCatalog(catalog);
    }

    @Override
    public Catalog getCurrentCatalog() {
        return CatalogView.getCatalog(view);
    }

    @Override
    public ReaderState getBookmarkManager() {
        return CatalogView.getCallback(view).getBookmarkManager();
    }
}
