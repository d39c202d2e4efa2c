/*
 * Confirm-button handler for the add-library dialog that hands the name and URL fields to the
 * fragment's submitNewLibrary. It does not dismiss the dialog itself; the fragment's addLibrary
 * dismisses it only once the input passes validation.
 */
package app.bookstore.home;

import android.content.DialogInterface;
import android.widget.EditText;

import app.ui.CustomerDialog;

public class AddConfirmListener implements DialogInterface.OnClickListener {
    public final OpdsLibraryFragment fragment;
    public final EditText nameEdit;
    public final EditText urlEdit;
    public final CustomerDialog dialog;

    public AddConfirmListener(OpdsLibraryFragment fragment, EditText nameEdit, EditText urlEdit, CustomerDialog dialog) {
        this.fragment = fragment;
        this.nameEdit = nameEdit;
        this.urlEdit = urlEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        OpdsLibraryFragment.submitNewLibrary(fragment, nameEdit, urlEdit, this.dialog);
    }
}
