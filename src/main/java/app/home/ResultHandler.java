/*
 * Handles update-check messages: 0, which InitThread posts after fetching app info, calls
 * checkNow; 2 calls checkUpdate; any other message is ignored.
 */
package app.home;

import android.os.Handler;
import android.os.Message;

public class ResultHandler extends Handler{
    
    public final UpdateChecker activity;
    
    public ResultHandler(UpdateChecker checker){
        activity = checker;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            UpdateChecker.checkNow(activity);
            break;
        case 2:
            activity.checkUpdate();
            break;
        default:
            break;
        }
    }
}
