/*
 * Handles both buttons of the delete confirmation dialog shown for a mark that has a note: any
 * click dismisses the controller's dialog, and only the confirm button deletes the controller's
 * current mark.
 */
package app.reader.mark.ui;

import android.view.View;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.widget.PageView;

/**
 * 删除确认对话框监听类
 */
public class DeleteConfirmListener implements View.OnClickListener {
    public final MarkTouchController host;
    public final PageView pageView;

    public DeleteConfirmListener(MarkTouchController host, PageView pageView) {
        this.host = host;
        this.pageView = pageView;
    }

    @Override
    public void onClick(View v) {
        MarkTouchController.getConfirmDialog(host).dismiss();
        if (v.getId() == R.id.tv_confirm) {
            MarkTouchController.deleteMarkOf(host, pageView.getContext());
        }
    }
}
