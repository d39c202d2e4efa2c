/*
 * Confirms the site activity's two-field dialog. On a button press it passes the dialog data, the
 * page holder and both edit fields to the activity's submitDialog, then dismisses the dialog. The
 * stored dialog is dismissed, not the interface passed to onClick. The button index is ignored, so
 * any button bound to this listener submits.
 */
package app.bookstore.home;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

import app.ui.CustomerDialog;

public class SearchDialogConfirmListener implements DialogInterface.OnClickListener {
    public final OpdsSiteActivity activity;
    public final Object data;
    public final OpdsSiteActivity.PageHolder item;
    public final EditText titleEdit;
    public final EditText urlEdit;
    public final CustomerDialog dialog;

    public SearchDialogConfirmListener(
            OpdsSiteActivity activity,
            Object data,
            OpdsSiteActivity.PageHolder item,
            EditText titleEdit,
            EditText urlEdit,
            CustomerDialog dialog
    ) {
        this.activity = activity;
        this.data = data;
        this.item = item;
        this.titleEdit = titleEdit;
        this.urlEdit = urlEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OpdsSiteActivity.submitDialog(activity, data, item, titleEdit, urlEdit);
        this.dialog.dismiss();
    }
}
