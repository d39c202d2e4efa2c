/*
 * Handles a tap in the school list. When the row holds a SchoolInfo, it saves the school, looks up
 * its area, and stores both ids in UserPreferences. It then opens LoginActivity for a result with
 * request code 1. Rows holding any other NamedInfo are ignored.
 */
package app.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartetor.R;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.LoginActivity;

import app.school.dao.AreaDao;
import app.school.dao.SchoolDao;

public class SchoolItemClickListener2 implements AdapterView.OnItemClickListener{
    
    public final SchoolDistrictActivity activity;

    public SchoolItemClickListener2(SchoolDistrictActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Returns early for positions at or past the adapter's count: with 3 items, position 3
        // stops here while 0 to 2 continue.
        if (position >= 0 && position >= SchoolDistrictActivity.getAdapter(activity).getCount()) {
            return;
        }
        NamedInfo info = SchoolDistrictActivity.getAdapter(activity).getItems().get(position);

        if (info instanceof SchoolInfo) {
            SchoolInfo schoolInfo = (SchoolInfo) info;
            SchoolDao.getInstance(activity.getApplicationContext()).saveSchool(schoolInfo);
            AreaInfo areaInfo = AreaDao
                    .getInstance(activity.getApplicationContext())
                    .getArea(schoolInfo.getAreaId());

            // The extra keys schoolInfo, areaInfo and isFromSelectSchoolActivity are the names the
            // receiving screen has to read.
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("schoolInfo", schoolInfo);
            intent.putExtra("areaInfo", areaInfo);
            intent.putExtra("isFromSelectSchoolActivity", true);
            // Preferences are written before startActivityForResult, so the stored school and area
            // ids already reflect this tap when the next screen starts.
            UserPreferences.setSchoolId(activity, schoolInfo.getId());
            UserPreferences.setAreaId(activity, schoolInfo.getAreaId());
            SchoolDistrictActivity.getAdapter(activity).setSelectedIndex(schoolInfo.getId());
            activity.startActivityForResult(intent, 1);
            activity.overridePendingTransition(R.anim.slide_in_right,R.anim.scale_out_left);
        }
    }

}
