/*
 * Sync-finished listener for the school selection screen: re-enables refreshing, reloads the
 * school list, then finishes the refresh, in that order.
 */
package app.login;

import com.gartetor.school.SelectSchoolActivity;

public class ReloadSchoolsCallback implements SchoolSyncManager.SchoolSyncFinishedListener {

	public final SelectSchoolActivity activity;

	public ReloadSchoolsCallback(SelectSchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		SelectSchoolActivity.setRefreshEnabled(activity, true);
		SelectSchoolActivity.getSchoolList(activity);
		SelectSchoolActivity.finishRefresh(activity);
	}

}
