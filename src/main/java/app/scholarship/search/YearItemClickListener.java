/*
 * Opens the catalog for a tapped row of the year list: the adapter item at that position is cast
 * to JourCatalogInfo and passed to JourYearActivity.openCatalog.
 */
package app.scholarship.search;

import android.view.View;
import android.widget.AdapterView;

import com.gartetor.scholarship.document.JourCatalogInfo;
import com.gartetor.scholarship.ui.JourYearActivity;

public class YearItemClickListener implements AdapterView.OnItemClickListener {

	public final JourYearActivity activity;
	
	public YearItemClickListener(JourYearActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id ) {
		   JourCatalogInfo jourCatalogInfo = (JourCatalogInfo) parent.getItemAtPosition(position);
		   activity.openCatalog(jourCatalogInfo);
	}

}
