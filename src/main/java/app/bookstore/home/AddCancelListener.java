/*
 * Cancel-button handler for the add-library dialog: it only dismisses the stored CustomerDialog
 * and ignores the DialogInterface and button index it is given.
 */
package app.bookstore.home;

import android.content.DialogInterface;

import app.ui.CustomerDialog;

public class AddCancelListener implements DialogInterface.OnClickListener {
    public final OpdsLibraryFragment fragment;
    public final CustomerDialog dialog;

    public AddCancelListener(OpdsLibraryFragment fragment, CustomerDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        this.dialog.dismiss();
    }
}
