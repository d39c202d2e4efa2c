/*
 * Builds a city child row for a sectioned list from the city child layout. The constructor caches
 * its name text and indicator image, and the row also carries the NamedInfo record it displays.
 */
package app.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.widget.sectioned.IndexPath;
import app.ui.widget.item.ResourceItemView;
import com.gartetor.R;
import com.gartetor.document.NamedInfo;

public class CityItemView extends ResourceItemView {
	public NamedInfo nameInfo = null;
	public TextView titleView = null;
	public ImageView indicatorView = null;

	public CityItemView(Context context, IndexPath paramIndexPath) {
		super(context, paramIndexPath, R.layout.item_city_child);
		initViews();
	}

	/**
	 * Runs from the constructor after super(...) has returned. Either field is left null if the
	 * view does not contain that id.
	 */
	public final void initViews() {
		titleView = (TextView) findViewById(R.id.tvName);
		indicatorView = (ImageView) findViewById(R.id.ivIndicator);
	}

	public NamedInfo getNameInfo() {
		return nameInfo;
	}

	public void setNameInfo(NamedInfo nameInfo) {
		this.nameInfo = nameInfo;
	}

}
