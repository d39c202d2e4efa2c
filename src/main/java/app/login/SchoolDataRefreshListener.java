/*
 * Runs when a school sync finishes: unless the activity is finishing, it hides the wait view and
 * refreshes sections, lists, index letters and search. This is the same sequence as
 * AreaDataRefreshListener, but without setting the area-loaded flag.
 */
package app.login;

import com.gartetor.school.SchoolDistrictActivity;

public class SchoolDataRefreshListener implements ApiSyncManager.ApiSyncFinishedListener{
    
    public final SchoolDistrictActivity activity;

    public SchoolDataRefreshListener(SchoolDistrictActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFinished() {
        if (activity.isFinishing()) {
            return;
        }
        
        SchoolDistrictActivity.hideWaitView(activity);
        SchoolDistrictActivity.refreshSections(activity);
        SchoolDistrictActivity.refreshLists(activity);
        SchoolDistrictActivity.updateLetters(activity);
        SchoolDistrictActivity.refreshSearch(activity);
    }

}
