/*
 * Refreshes the mark list's adapter on any settings change. While the RecyclerView is computing
 * its layout, the refresh is deferred through a posted NotifyAdapterRunnable2.
 */
package app.reader.epub.ui;

public class SettingsAdapterListener implements SettingsChangedListener2 {
  public final MarkListView view;

  public SettingsAdapterListener(MarkListView view) {
    this.view = view;
  }

  @Override public void onSettingsChanged(RenderSettings newSettings) {
    if (MarkListView.getRecyclerView(view).isComputingLayout()) {
      view.post(new NotifyAdapterRunnable2(this));
    } else {
      MarkListView.getAdapter(view).notifyDataSetChanged();
    }
  }

}
