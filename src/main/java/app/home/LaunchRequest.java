/*
 * Holds an intent with its enter and exit animation resources, so a start can be run later, as
 * when it waits in pendingLaunch for login.
 */
package app.home;

import android.content.Intent;

public class LaunchRequest {

    public Intent intent;
    public int enterAnim;
    public int exitAnim;
    /**
     * Stays Integer.MIN_VALUE until setResult is called.
     */
    public int result = Integer.MIN_VALUE;

    public LaunchRequest(Intent intent, int enterAnim, int exitAnim) {
        this.intent = intent;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public Intent getIntent() {
        return intent;
    }
    
    public int getResult() {
        return result;
    }
    
    public void setResult(int result) {
        this.result = result;
    }

}
