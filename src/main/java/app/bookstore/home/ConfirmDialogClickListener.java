/*
 * Dialog click listener that forwards a click to the page's onDialogConfirmed. The which argument
 * is not read, so every button this listener is set on confirms.
 */
package app.bookstore.home;

import android.content.DialogInterface;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity;

public class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final OpdsBookDetailActivity.DetailPage detail;

    public ConfirmDialogClickListener(OpdsBookDetailActivity.DetailPage detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OpdsBookDetailActivity.DetailPage.onDialogConfirmed(detail);
    }
}
