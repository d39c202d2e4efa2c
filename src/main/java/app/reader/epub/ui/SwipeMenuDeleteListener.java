/*
 * Handles a tap on a row's delete button: it closes the menu, asks the host to remove that mark
 * and, on success, drops it from the list, redraws the rows and shows a confirmation.
 */
package app.reader.epub.ui;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import app.util.ToastUtils;

import com.elnoren.reader.R;

public class SwipeMenuDeleteListener implements SwipeMenuItemClickListener {

    public final BookmarkView view;

    public SwipeMenuDeleteListener(BookmarkView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuItem) {
        // Without a host callback there is nothing to delete from, so the tap is ignored.
        if (view.callback == null) {
            return;
        }

        int direction = menuItem.getAdapterPosition();
        menuItem.closeMenu();

        int result = view.callback.removeMark(view.adapter.getItem(direction));
        // A result of 0 or less leaves the list untouched.
        if (result > 0) {
            // markList is the adapter's own list, so removing at the adapter position keeps both
            // in step.
            view.markList.remove(direction);
            view.adapter.notifyDataSetChanged();
            view.updateEmptyState();
            ToastUtils.showMessage(view.getContext(), view.getContext().getString(R.string.lib_reader_delete_success));
        }
    }
}
