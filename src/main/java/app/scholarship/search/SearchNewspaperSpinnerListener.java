/*
 * Updates a SearchNewspaperActivity's field and type values when its spinners change, then reruns
 * the search. It does not store indexes: it maps the chosen index through the activity's value
 * arrays and compares the mapped value with the stored one. A language selection only marks the
 * language filter as current.
 */
package app.scholarship.search;

import android.view.View;

import com.gartetor.scholarship.ui.SearchNewspaperActivity;
import com.gartetor.scholarship.widget.MySpinner;

public class SearchNewspaperSpinnerListener implements MySpinner.ItemSelectListener {
    public final SearchNewspaperActivity activity;

    public SearchNewspaperSpinnerListener(SearchNewspaperActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemSelected(View attachedView, int toIndex) {
		if (attachedView.equals(activity.fieldSpinner)) {
			activity.currentFilter = activity.fieldFilter;
			// An index outside the value array, such as -1, changes nothing and starts no search.
			if (toIndex >= 0 && toIndex < SearchNewspaperActivity.getFieldValues(activity).length) {
				// For example, index 2 maps to the field values array's element 2; if the stored
				// value is already that element, no search runs.
				if (SearchNewspaperActivity.getFieldValue(activity) == SearchNewspaperActivity.getFieldValues(activity)[toIndex])// 没有发生变化的，不重新查询
					return;
				SearchNewspaperActivity.setFieldValue(activity, SearchNewspaperActivity.getFieldValues(activity)[toIndex]);
				
				activity.refreshSearch();
			}
		} else if (attachedView.equals(activity.typeSpinner)) {
			activity.currentFilter = activity.typeFilter;
			if (toIndex >= 0 && toIndex < SearchNewspaperActivity.getTypeValues(activity).length) {
				if (SearchNewspaperActivity.getTypeValue(activity) == SearchNewspaperActivity.getTypeValues(activity)[toIndex])// 没有发生变化的，不重新查询
					return;
				SearchNewspaperActivity.setTypeValue(activity, SearchNewspaperActivity.getTypeValues(activity)[toIndex]);
				activity.refreshSearch();
			}
		} else if (attachedView.equals(activity.languageSpinner)) {
			activity.currentFilter = activity.languageFilter;
		}
	}
}
