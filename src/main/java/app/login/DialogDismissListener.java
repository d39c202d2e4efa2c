/*
 * Dialog button handler that, whichever button it is attached to, sends the user to location
 * settings through the activity's openLocationSettings; the which argument is ignored.
 */
package app.login;

import android.content.DialogInterface;

import com.gartetor.school.SchoolDistrictActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener{
    
    public final SchoolDistrictActivity activity;
    
    public DialogDismissListener(SchoolDistrictActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openLocationSettings();
    }

}
