/*
 * Runs when the province sync registered by SchoolListHandler finishes: repopulates the activity's
 * list from getSchoolList and hides the progress bar whether or not the list is empty.
 */
package app.login;

import android.view.View;

import com.gartetor.school.SelectSchoolActivity;

public class SchoolListReadyCallback implements SchoolSyncManager.SchoolSyncFinishedListener {

	public final SchoolListHandler handler;

	public SchoolListReadyCallback(SchoolListHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onFinished() {
		SelectSchoolActivity target = handler.activity;
		SelectSchoolActivity.populateListOf(target, SelectSchoolActivity.getSchoolList(target));
		SelectSchoolActivity.getProgressBar(handler.activity).setVisibility(View.GONE);
	}

}
