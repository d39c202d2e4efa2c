/*
 * Click handler that closes the push notification screen it was built with.
 */
package app.push2;

import android.view.View;

import com.gartetor.push.PushNotificationActivity;

public class CloseClickListener implements View.OnClickListener {

    public final PushNotificationActivity activity;

    public CloseClickListener(PushNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
