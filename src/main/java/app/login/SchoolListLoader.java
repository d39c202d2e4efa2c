/*
 * Thread that reads the school list through SelectSchoolActivity.getSchoolList off the calling
 * thread and posts it as message 0 to the activity's handler.
 */
package app.login;

import com.gartetor.document.NamedInfo;
import com.gartetor.school.SelectSchoolActivity;

import java.util.List;

public class SchoolListLoader extends Thread {

	public final SelectSchoolActivity activity;

	public SchoolListLoader(SelectSchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NamedInfo> schoolList = SelectSchoolActivity.getSchoolList(activity);
		SelectSchoolActivity.getHandler(activity).obtainMessage(0, schoolList).sendToTarget();
	}

}
