/*
 * Background thread that checks for an app update. It signals the start with message 0, clears the
 * shared update fields, and parses the update info from the URL built for this package. It then
 * signals the end with message 1.
 */
package app.feedback.view;

import app.ApiUrls;
import app.document.parse.AppConfig;
import app.util.ApiResponseParser;

import com.elnoren.document.Global;
import com.gartetor.ui.settings.AboutBelvoroActivity;

public class UpdateCheckThread extends Thread {
    public final AboutBelvoroActivity activity;

    public UpdateCheckThread(AboutBelvoroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AboutBelvoroActivity.getHandler(activity).obtainMessage(0).sendToTarget();
        // Cleared before the parse, so any reader sees empty strings unless the parse sets new
        // values.
        Global.updateInfo = "";
        Global.verName = "";
        String url = String.format(ApiUrls.apkInfoUrl, AppConfig.packageName);
        ApiResponseParser.parseAppUpdate(url);
        AboutBelvoroActivity.getHandler(activity).obtainMessage(1).sendToTarget();
    }
}
