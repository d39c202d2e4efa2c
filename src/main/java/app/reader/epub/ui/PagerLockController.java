/*
 * Locks page swiping while a popup is shown and unlocks it when the popup hides. It does this by
 * toggling scrolling on the pager's layout manager, which must be a PagerLayoutManager.
 */
package app.reader.epub.ui;

import app.reader.mark.ui.PopupStateListener;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.widget.PagerLayoutManager;

public class PagerLockController implements PopupStateListener {
  public final EpubActivity activity;

  public PagerLockController(EpubActivity activity) {
    this.activity = activity;
  }

  @Override public void onShow() {
    ((PagerLayoutManager) EpubActivity.getPager(activity).getLayoutManager()).setScrollEnabled(false);
    // The activity is told about the popup only on show; hiding just re-enables scrolling.
    EpubActivity.onPopupShow(activity);
  }

  @Override public void onHide() {
    ((PagerLayoutManager) EpubActivity.getPager(activity).getLayoutManager()).setScrollEnabled(true);
  }
}
