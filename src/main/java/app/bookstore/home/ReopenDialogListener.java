/*
 * Yes-button handler of the empty-name warning: it dismisses the warning and, when an earlier
 * input dialog was given, re-shows it so the user can enter a name.
 */
package app.bookstore.home;

import android.app.Dialog;
import android.content.DialogInterface;

import app.ui.CustomerDialog;

public class ReopenDialogListener implements DialogInterface.OnClickListener {
    public final OpdsLibraryFragment fragment;
    public final CustomerDialog dialog;
    public final Dialog previousDialog;

    public ReopenDialogListener(OpdsLibraryFragment fragment, CustomerDialog dialog, Dialog previousDialog) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.previousDialog = previousDialog;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int whichButton) {
        this.dialog.dismiss();
        if (previousDialog != null) {
            previousDialog.show();
        }
    }
}
