/*
 * Async callback that, when the task result is true, stores the current time in milliseconds as
 * the favorite version in RssPreferences.
 */
package app.home;

import app.collections.db.RssPreferences;
import app.asynctask.AsyncCallbackAdapter;

public class LastUpdateTask extends AsyncCallbackAdapter {

    public final AppDataProvider task;

    public LastUpdateTask(AppDataProvider task) {
        super();
        this.task = task;
    }

    @Override
    public void onPostExecute(Object result) {
        // A null result throws when unboxed.
        boolean success = (Boolean)result;
        if (success)
            RssPreferences.setFavoriteVersion(AppDataProvider.getContext(task), System.currentTimeMillis());
    }
}
