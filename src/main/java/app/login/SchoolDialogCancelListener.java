/*
 * Dialog button handler that cancels the activity's pending geocode work through
 * SchoolDistrictActivity.cancelGeocode, whichever button was pressed.
 */
package app.login;

import android.content.DialogInterface;

import com.gartetor.school.SchoolDistrictActivity;

public class SchoolDialogCancelListener implements DialogInterface.OnClickListener {
    
    public final SchoolDistrictActivity activity;
    
    public SchoolDialogCancelListener(SchoolDistrictActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SchoolDistrictActivity.cancelGeocode(activity);
    }

}
