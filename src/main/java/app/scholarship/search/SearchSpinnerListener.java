/*
 * Reacts to selections in the search screen's three spinners by switching the activity's current
 * filter, storing the new index and starting a new search. Each spinner is matched by equals
 * against the activity's field, and a view that matches none is ignored.
 */
package app.scholarship.search;

import android.view.View;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.SearchBookActivity;
import com.gartetor.scholarship.widget.MySpinner;

import app.util.AppLog;

public class SearchSpinnerListener implements MySpinner.ItemSelectListener {
    
    public final SearchBookActivity activity;

    public SearchSpinnerListener(SearchBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View view, int pos) {
        AppLog.info(activity.logTag, "on item selected : " + pos);
        if (view.equals(activity.allFieldSpinner)) {
            // The filter is switched before the index check, so selecting the same position again
            // still changes currentFilter even though no search runs.
            activity.currentFilter = activity.allFieldFilter;
            if (activity.allFieldIndex == pos) {
                AppLog.info(activity.logTag, "item " + "all field init");
                return;
            }
            activity.allFieldIndex = pos;
            activity.search();
        } else if (view.equals(activity.relationSpinner)) {
            activity.currentFilter = activity.relationFilter;
            if (activity.relationIndex == pos) {
                AppLog.info(activity.logTag, "item " + "relation init");
                return;
            }
            activity.relationIndex = pos;
            activity.search();
        } else if (view.equals(activity.languageSpinner)) {
            activity.currentFilter = activity.languageFilter;
            if (activity.languageIndex == pos) {
                AppLog.info(activity.logTag, "item " + "language init");
                return;
            }
            // Position 0 loads the bookch field list into the all-field spinner, and any other
            // position loads booken. allFieldIndex is reset to 0 before setSelection. If that
            // selection calls back here with position 0, the index check returns without starting
            // a second search.
            if (0 == pos) {
                activity.setSpinnerItems(activity.allFieldSpinner, R.array.all_field_bookch);
            } else {
                activity.setSpinnerItems(activity.allFieldSpinner, R.array.all_field_booken);
            }
            activity.languageIndex = pos;
            activity.allFieldIndex = 0;
            activity.allFieldSpinner.setSelection(activity.allFieldIndex);
            activity.search();
        }
    }
}
