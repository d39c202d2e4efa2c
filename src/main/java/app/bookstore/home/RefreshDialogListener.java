/*
 * Any button of the dialog this listener is attached to reloads the site activity through its
 * refresh routine; the button index is ignored.
 */
package app.bookstore.home;

import android.content.DialogInterface;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

public class RefreshDialogListener implements DialogInterface.OnClickListener {
    public final OpdsSiteActivity activity;

    public RefreshDialogListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OpdsSiteActivity.refresh(activity);
    }
}
