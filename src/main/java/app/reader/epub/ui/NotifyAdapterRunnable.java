/*
 * Deferred redraw posted by SettingsChangedListener when the list was mid-layout; it tells the
 * catalog adapter that all data changed.
 */
package app.reader.epub.ui;

public class NotifyAdapterRunnable implements Runnable {
    public final SettingsChangedListener view;

    public NotifyAdapterRunnable(SettingsChangedListener view) {
        this.view = view;
    }

    @Override
    public void run() {
        CatalogAdapter adapter = CatalogView.getAdapter(view.view);
        adapter.notifyDataSetChanged();
    }
}
