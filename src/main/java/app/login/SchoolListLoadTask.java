/*
 * Async callbacks for a school search. onPreExecute empties the activity's search results, and
 * each progress update appends one NamedInfo. onPostExecute reads an Integer code: 1 turns on
 * search mode and refreshes sections.
 */
package app.login;

import com.gartetor.document.NamedInfo;
import com.gartetor.school.SchoolDistrictActivity;

import app.asynctask.AsyncCallbackAdapter;

public class SchoolListLoadTask extends AsyncCallbackAdapter{
    public final SchoolDistrictActivity activity;

    public SchoolListLoadTask(SchoolDistrictActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (activity.isFinishing()) {
            return;
        }
        
        if (result != null) {
            // Any code other than 1 clears the searching flag and goes to showSearchError; a null
            // result changes nothing.
            int ret = (Integer) result;
            
            if (ret == 1) {
                SchoolDistrictActivity.setSearching(activity, true);
                SchoolDistrictActivity.refreshSections(activity);
            }
            else {
                SchoolDistrictActivity.setSearching(activity, false);
                SchoolDistrictActivity.showSearchError(activity, ret);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPreExecute() {
        SchoolDistrictActivity.getSearchResults(activity).clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUpdateProgress(Object values) {
        NamedInfo info = (NamedInfo) values;
        SchoolDistrictActivity.getSearchResults(activity).add(info);
    }

}
