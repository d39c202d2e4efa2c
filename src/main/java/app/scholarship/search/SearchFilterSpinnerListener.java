/*
 * Keeps a SearchFilterActivity's filter state in step with its field, type and language spinners,
 * and finds the spinner that fired by comparing it with the activity's getters. Each branch first
 * records which filter is current, then ignores a reselection of the same index, so only a real
 * change updates the stored index.
 */
package app.scholarship.search;

import android.view.View;
import android.widget.AdapterView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.SearchFilterActivity;

public class SearchFilterSpinnerListener implements AdapterView.OnItemSelectedListener {
	public final SearchFilterActivity activity;

	public SearchFilterSpinnerListener(SearchFilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.equals(SearchFilterActivity.getFieldSpinner(activity))) {
			activity.currentFilter = activity.fieldFilter;
			if (activity.fieldIndex == position)
				return;
			activity.fieldIndex = position;
		} else if (parent.equals(SearchFilterActivity.getTypeSpinner(activity))) {
			activity.currentFilter = activity.typeFilter;
			if (activity.typeIndex == position)
				return;
			activity.typeIndex = position;
		} else if (parent.equals(SearchFilterActivity.getLanguageSpinner(activity))) {
			activity.currentFilter = activity.languageFilter;
			if (activity.languageIndex == position)
				return;
			// Position 0 loads all_field_bookch into the field spinner and any other position
			// loads all_field_booken; the field index then goes back to 0 because the old index
			// may not exist in the new list.
			if (position == 0)
				SearchFilterActivity.setSpinnerItems(activity, SearchFilterActivity.getFieldSpinner(activity),
						R.array.all_field_bookch);
			else
				SearchFilterActivity.setSpinnerItems(activity, SearchFilterActivity.getFieldSpinner(activity),
						R.array.all_field_booken);
			activity.languageIndex = position;
			activity.fieldIndex = 0;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
