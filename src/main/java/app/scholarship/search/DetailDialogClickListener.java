/*
 * Hands any dialog button press to DetailController.confirmDialog for the host controller. Neither
 * the dialog nor the which-button argument is checked, so every button this listener is attached
 * to confirms.
 */
package app.scholarship.search;

import android.content.DialogInterface;

import com.gartetor.scholarship.ui.BookDetailActivity;

public class DetailDialogClickListener implements DialogInterface.OnClickListener {
    
    public final BookDetailActivity.DetailController host;

    public DetailDialogClickListener(BookDetailActivity.DetailController host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BookDetailActivity.DetailController.confirmDialog(host);
    }
}
