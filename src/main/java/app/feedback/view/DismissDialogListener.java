/*
 * Dialog button handler that closes the dialog it belongs to, whichever button was pressed, and
 * does nothing else.
 */
package app.feedback.view;

import android.content.DialogInterface;

import com.gartetor.ui.settings.AboutBelvoroActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public final AboutBelvoroActivity activity;

    public DismissDialogListener(AboutBelvoroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
