/*
 * Redraws every row of the given CatalogView's adapter when run; it must run on the main thread.
 */
package app.reader.epub.ui;

public class CatalogRefreshTask implements Runnable {

    public final CatalogView adapter;

    public CatalogRefreshTask(CatalogView catalogView) {
        this.adapter = catalogView;
    }

    @Override
    public void run() {
        CatalogView.getAdapter(adapter).notifyDataSetChanged();
    }
}
