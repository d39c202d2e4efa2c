/*
 * Called when SchoolListManager finishes loading. It appends the loaded schools to the activity's
 * current schools and rebuilds sorted entries with insertSortedSchool. Those entries are appended
 * to the sections list and the wait view is hidden. If sections end up empty, the nearby and
 * locating groups are hidden and the city group is shown instead.
 */
package app.login;

import android.view.View;

import com.gartetor.document.NamedInfo;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.school.document.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

public class SchoolListReadyListener implements SchoolListManager.SchoolListFinishedListener{
    
    public final SchoolDistrictActivity activity;
    public final SchoolListManager schoolListManager;

    public SchoolListReadyListener(SchoolDistrictActivity activity, SchoolListManager schoolListManager) {
        this.activity = activity;
        this.schoolListManager = schoolListManager;
    }
    
    @Override
    public void onFinished() {
        SchoolDistrictActivity.getCurrentSchools(activity).addAll(schoolListManager.getSchools());
        List<NamedInfo> newSections = new ArrayList<NamedInfo>();

        // Iterates the whole current list, including schools already present before this call, not
        // only the ones just added.
        for (SchoolInfo info : SchoolDistrictActivity.getCurrentSchools(activity)) {
            SchoolDistrictActivity.insertSortedSchool(activity, newSections, info);
        }

        SchoolDistrictActivity.getSections(activity).addAll(newSections);
        SchoolDistrictActivity.getWaitView(activity).setVisibility(View.GONE);
        
        if (SchoolDistrictActivity.getSections(activity).size() > 0) {
            SchoolDistrictActivity.getAdapter(activity).notifyDataSetChanged();
        }
        else {
            SchoolDistrictActivity.getNearbyGroup(activity).setVisibility(View.GONE);
            SchoolDistrictActivity.getLocatingGroup(activity).setVisibility(View.GONE);
            SchoolDistrictActivity.getCityGroup(activity).setVisibility(View.VISIBLE);
        }
    }

}
