/*
 * Redraws the catalog list when render settings change. When the RecyclerView is mid-layout, where
 * notifying directly is not allowed, the notify is posted through NotifyAdapterRunnable.
 */
package app.reader.epub.ui;

public class SettingsChangedListener implements SettingsChangedListener2 {
    public final CatalogView view;

    public SettingsChangedListener(CatalogView view) {
        this.view = view;
    }

    @Override
    public void onSettingsChanged(RenderSettings settings) {
        if (CatalogView.getRecyclerView(view).isComputingLayout()) {
            view.post(new NotifyAdapterRunnable(this));
        } else {
            CatalogAdapter adapter = CatalogView.getAdapter(view);
            adapter.notifyDataSetChanged();
        }
    }
}
