/*
 * Refreshes the mark list adapter of the owning listener's view. It is posted when the refresh
 * cannot run during a layout pass.
 */
package app.reader.epub.ui;

public class NotifyAdapterRunnable2 implements Runnable{
  public final SettingsAdapterListener owner;

  public NotifyAdapterRunnable2(SettingsAdapterListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    MarkListView.getAdapter(owner.view).notifyDataSetChanged();
  }
}
