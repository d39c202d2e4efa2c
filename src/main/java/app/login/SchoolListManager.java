/*
 * Process-wide holder of the latest SchoolSyncTask for school loading. Starting a load replaces
 * any running task and detaches its callback, so only the newest task reports to the registered
 * listener through SchoolListFinishTask; getSchools exposes that task's school list.
 */
package app.login;

import android.content.Context;

import com.gartetor.school.document.SchoolInfo;

import java.util.List;

public class SchoolListManager {

    public static SchoolListManager instance;

    public Context context;
    public SchoolSyncTask task;
    public SchoolListFinishedListener listener;

    public SchoolListManager(Context context) {
        this.context = context;
    }

    public static SchoolListFinishedListener getListener(SchoolListManager manager) {
        return manager.listener;
    }

    public void loadSchools(String type, String value) {
        startSchoolTask(type, value, "");
    }

    public static synchronized SchoolListManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity.
            instance = new SchoolListManager(context.getApplicationContext());
        }
        return instance;
    }

    public void startSchoolTask(String type, String value, String deviceId) {
        // 丢弃仍在运行的任务的回调
        if (isTaskRunning()) {
            // The old task is not cancelled; it still runs to the end, only without a listener.
            task.setListener(null);
        }

        task = new SchoolSyncTask(context);
        task.setListener(new SchoolListFinishTask(this));
        task.execute(type, value, deviceId);
    }

    public boolean isTaskRunning() {
        return task != null && !task.isFinished();
    }

    public void setListener(SchoolListFinishedListener listener) {
        this.listener = listener;
    }

    public List<SchoolInfo> getSchools() {
        // Null before any load, and also null until the current task's background step has created
        // its list.
        if (task == null) {
            return null;
        }
        return task.getSchools();
    }

    public interface SchoolListFinishedListener {
        void onFinished();
    }

}
