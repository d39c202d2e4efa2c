/*
 * Opens the catalog for a long-pressed row of the year list by casting the adapter item at that
 * position to JourCatalogInfo and passing it to openCatalog.
 */
package app.scholarship.search;

import android.view.View;
import android.widget.AdapterView;

import com.gartetor.scholarship.document.JourCatalogInfo;
import com.gartetor.scholarship.ui.JourYearActivity;

public class YearItemLongClickListener implements AdapterView.OnItemLongClickListener {

	public final JourYearActivity activity;
	
	public YearItemLongClickListener(JourYearActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		JourCatalogInfo jourCatalogInfo = (JourCatalogInfo) parent
				.getItemAtPosition(position);
		activity.openCatalog(jourCatalogInfo);
		// Returning false reports the long press as not consumed.
		return false;
	}

}
