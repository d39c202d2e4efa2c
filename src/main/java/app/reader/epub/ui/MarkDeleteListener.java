/*
 * Deletes a swiped page mark by removing it through the view's callback. Only when the callback
 * reports more than zero is the mark dropped from the list, the view refreshed and a toast shown.
 */
package app.reader.epub.ui;

import app.util.ToastUtils;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.PageMark;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

public class MarkDeleteListener implements SwipeMenuItemClickListener {
  public final MarkListView view;

  public MarkDeleteListener(MarkListView view) {
    this.view = view;
  }

  @Override public void onItemClick(SwipeMenuBridge menuBridge) {
    // With no callback set, the click is ignored and the menu stays open.
    if (MarkListView.getCallback(view) == null) {
      return;
    }
    int position = menuBridge.getAdapterPosition();
    PageMark mark = MarkListView.getAdapter(view).getItem(position);
    menuBridge.closeMenu();
    if (MarkListView.getCallback(view).removePageMark(mark) > 0) {
      MarkListView.getMarks(view).remove(position);
      MarkListView.getAdapter(view).notifyDataSetChanged();
      view.updateVisibility();
      ToastUtils.showMessage(view.getContext(), view.getContext().getString(R.string.lib_reader_delete_success));
    }
  }
}
