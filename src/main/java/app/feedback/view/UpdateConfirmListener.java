/*
 * Dialog button handler that stores the current Global.verName as the ignored version name in
 * RssPreferences, then dismisses the dialog, whichever button was pressed.
 */
package app.feedback.view;

import android.content.DialogInterface;

import com.elnoren.document.Global;
import com.gartetor.ui.settings.AboutBelvoroActivity;

import app.collections.db.RssPreferences;

public class UpdateConfirmListener implements DialogInterface.OnClickListener {
    public final AboutBelvoroActivity activity;

    public UpdateConfirmListener(AboutBelvoroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RssPreferences.setIgnoredVersionName(activity, Global.verName);
        dialog.dismiss();
    }
}
