/*
 * Confirm-button handler for the edit-library dialog that passes the entry being edited and both
 * text fields to the fragment's saveEditedLibrary.
 */
package app.bookstore.home;

import android.content.DialogInterface;
import android.widget.EditText;

import app.ui.CustomerDialog;

import com.gartetor.bookstore.document.OpdsLibraryInfo;

public class EditConfirmListener implements DialogInterface.OnClickListener {
    public final OpdsLibraryFragment fragment;
    public final OpdsLibraryInfo info;
    public final EditText nameEdit;
    public final EditText urlEdit;
    public final CustomerDialog dialog;

    public EditConfirmListener(OpdsLibraryFragment fragment, OpdsLibraryInfo info, EditText nameEdit, EditText urlEdit, CustomerDialog dialog) {
        this.fragment = fragment;
        this.info = info;
        this.nameEdit = nameEdit;
        this.urlEdit = urlEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        OpdsLibraryFragment.saveEditedLibrary(fragment, info, nameEdit, urlEdit, this.dialog);
        // This runs after saveEdit returns, even when validation failed. A failed load re-shows
        // the dialog through EditLibraryTask, and an empty name can re-show it from the warning's
        // Yes button.
        this.dialog.dismiss();
    }
}
