/*
 * Dialog button listener that asks the owning home fragment to request the camera permission,
 * whichever button was pressed.
 */
package app.home;

import android.content.DialogInterface;

public class DialogDismissClickListener implements DialogInterface.OnClickListener {

    public final HomeFragment owner;

    public DialogDismissClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.requestCameraPermission();
    }

}
