/*
 * Runs the update check on a background thread: it clears the global update text and version name,
 * fetches and parses the app info for this package, then posts message 0, which ResultHandler
 * turns into checkNow.
 */
package app.home;

import com.elnoren.document.Global;

import app.ApiUrls;
import app.document.parse.AppConfig;
import app.util.ApiResponseParser;

public class InitThread extends Thread {
    
    public final UpdateChecker activity;
    
    public InitThread(UpdateChecker checker){
        activity = checker;
    }
    
    @Override
    public void run() {
        Global.updateInfo = "";
        Global.verName = "";
        String url = String.format(ApiUrls.apkInfoUrl, AppConfig.packageName);
        ApiResponseParser.parseAppUpdate(url);
        UpdateChecker.getHandler(activity).obtainMessage(0).sendToTarget();        
    }

}
