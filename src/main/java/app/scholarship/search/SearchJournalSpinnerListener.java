/*
 * Reacts to selections on a SearchJournalActivity's custom spinners by updating that activity's
 * current filter, its stored indexes and its results. A changed field or type index triggers
 * refreshSearch, while reselecting the same index only updates currentFilter. A language change
 * reloads the field spinner from the journal field arrays, selects its first entry and searches
 * again.
 */
package app.scholarship.search;

import android.view.View;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.SearchJournalActivity;
import com.gartetor.scholarship.widget.MySpinner;

public class SearchJournalSpinnerListener implements MySpinner.ItemSelectListener {
    public final SearchJournalActivity activity;

    public SearchJournalSpinnerListener(SearchJournalActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemSelected(View attachedView, int toIndex) {
		if (attachedView.equals(activity.fieldSpinner)) {
			activity.currentFilter = activity.fieldFilter;
			if (activity.fieldIndex == toIndex)
				return;
			activity.fieldIndex = toIndex;
			activity.refreshSearch();
		} else if (attachedView.equals(activity.typeSpinner)) {
			activity.currentFilter = activity.typeFilter;
			if (activity.typeIndex == toIndex)
				return;
			activity.typeIndex = toIndex;
			activity.refreshSearch();

		} else if (attachedView.equals(activity.languageSpinner)) {
			activity.currentFilter = activity.languageFilter;
			if (activity.languageIndex == toIndex)
				return;
			if (toIndex == 0)
				activity.setSpinnerItems(activity.fieldSpinner, R.array.all_field_journalch);
			else
				activity.setSpinnerItems(activity.fieldSpinner, R.array.all_field_journalen);

			activity.languageIndex = toIndex;
			// Each language has its own field entries, so the old field index may not fit the new
			// array; resetting it to 0 and selecting that entry keeps the spinner and the stored
			// index in agreement.
			activity.fieldIndex = 0;// 重置唯一来源id选择
			activity.fieldSpinner.setSelection(activity.fieldIndex);
			activity.refreshSearch();
		}
	}
}
