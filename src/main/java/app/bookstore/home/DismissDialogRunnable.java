/*
 * Runnable that dismisses the page's dialog. The dialog is looked up when run() executes, not when
 * the runnable is constructed.
 */
package app.bookstore.home;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity;

public class DismissDialogRunnable implements Runnable {
    public final OpdsBookDetailActivity.DetailPage detail;

    public DismissDialogRunnable(OpdsBookDetailActivity.DetailPage detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        OpdsBookDetailActivity.DetailPage.getDialog(detail).dismiss();
    }
}
