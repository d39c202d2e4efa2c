/*
 * Button handler that only dismisses its stored CustomerDialog. The fragment uses it as the No
 * button of the empty-name warning, so, unlike ReopenDialogListener, it never re-shows the earlier
 * dialog.
 */
package app.bookstore.home;

import android.content.DialogInterface;

import app.ui.CustomerDialog;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public final OpdsLibraryFragment fragment;
    public final CustomerDialog dialog;

    public DismissDialogListener(OpdsLibraryFragment fragment, CustomerDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int whichButton) {
        this.dialog.dismiss();
    }
}
