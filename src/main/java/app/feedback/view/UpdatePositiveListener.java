package app.feedback.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.document.Global;
import com.gartetor.ui.settings.AboutBelvoroActivity;

import app.util.StatisticsLogger;

/**
 * The update dialog's positive button: opens the new version's download URL in the browser.
 */
public class UpdatePositiveListener implements DialogInterface.OnClickListener {
    public final AboutBelvoroActivity activity;

    public UpdatePositiveListener(AboutBelvoroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.downloadUrl)));
        StatisticsLogger.logAppUpdate(activity);
    }
}
