/*
 * Handles message 0 carrying the cached school list, ignoring it once the activity is destroyed:
 * shows the list, then asks SchoolSyncManager to refresh the same province and registers a
 * callback that repopulates the list when that sync completes.
 */
package app.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gartetor.document.NamedInfo;
import com.gartetor.school.SelectSchoolActivity;

import java.util.List;

public class SchoolListHandler extends Handler {

	public final SelectSchoolActivity activity;

	public SchoolListHandler(SelectSchoolActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !SelectSchoolActivity.wasDestroyed(activity)) {
			List<NamedInfo> schoolList = (List<NamedInfo>) msg.obj;
			SelectSchoolActivity.populateListOf(activity, schoolList);
			// The progress bar stays visible when the list is null or empty, leaving
			// SchoolListReadyCallback to hide it after the sync.
			if (schoolList != null && schoolList.size() > 0) {
				SelectSchoolActivity.getProgressBar(activity).setVisibility(View.GONE);
			}

			SchoolSyncManager manager = SchoolSyncManager.getInstance(activity);
			manager.refresh("provinceId", String.valueOf(activity.getIntent().getIntExtra("provinceId", -2)));
			manager.setListener(new SchoolListReadyCallback(this));
		}
	}
}
