/*
 * Redraws the bookmark rows, whose colours come from the render config, on each settings change;
 * during a layout pass the redraw is posted for later.
 */
package app.reader.epub.ui;

public class SettingsChangedListener3 implements SettingsChangedListener2 {
    public final BookmarkView view;

    public SettingsChangedListener3(BookmarkView view) {
        this.view = view;
    }

    @Override
    public void onSettingsChanged(RenderSettings settings) {
        if (view.recyclerView.isComputingLayout()) {
            view.post(new SettingsAdapterRefreshRunnable(this));
        } else {
            view.adapter.notifyDataSetChanged();
        }
    }
}
