/*
 * Cancel-button handler for the edit-library dialog; it only dismisses the stored CustomerDialog,
 * so the entry and the database stay unchanged.
 */
package app.bookstore.home;

import android.content.DialogInterface;

import app.ui.CustomerDialog;

public class EditCancelListener implements DialogInterface.OnClickListener {
    public final OpdsLibraryFragment fragment;
    public final CustomerDialog dialog;

    public EditCancelListener(OpdsLibraryFragment fragment, CustomerDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int whichButton) {
        this.dialog.dismiss();
    }
}
