/*
 * Handles taps in the school search list: a tapped school is saved in preferences, marked selected
 * in the school adapter and passed, with its area looked up from AreaDao, to LoginActivity for a
 * result.
 */
package app.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.school.dao.AreaDao;

import com.gartetor.R;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.SelectSchoolActivity;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.LoginActivity;

public class SchoolItemClickListener implements AdapterView.OnItemClickListener {

	public final SelectSchoolActivity activity;

	public SchoolItemClickListener(SelectSchoolActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the search adapter's count return early, keeping the get call below
		// within the list.
		if(position >= 0 && position >= SelectSchoolActivity.getSearchAdapter(activity).getCount()){
			return;
		}
		NamedInfo namedInfo = SelectSchoolActivity.getSearchAdapter(activity).getItems().get(position);
		// Items that are not SchoolInfo are ignored.
		if (namedInfo instanceof SchoolInfo) {
			SchoolInfo schoolInfo = (SchoolInfo) namedInfo;
			AreaInfo areaInfo = AreaDao.getInstance(activity.getApplicationContext()).getArea(
					schoolInfo.getAreaId());
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("schoolInfo", schoolInfo);
			intent.putExtra("areaInfo", areaInfo);
			intent.putExtra("isFromSelectSchoolActivity", true);
			// Preferences and the adapter's selection are saved before launching, independent of
			// what the login screen returns.
			UserPreferences.setSchoolId(activity, schoolInfo.getId());
			UserPreferences.setAreaId(activity, schoolInfo.getAreaId());
			SelectSchoolActivity.getSchoolAdapter(activity).setSelectedIndex(schoolInfo.getId());
			activity.startActivityForResult(intent, 0);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
		}

	}

}
