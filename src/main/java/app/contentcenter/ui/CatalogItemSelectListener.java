/*
 * Handles a tap in a catalog list like CatalogItemClickListener, storing the tapped RssCataInfo as
 * the selected catalog, but then calls refreshChannelPage rather than loadChannelPage on the
 * channel holder.
 */
package app.contentcenter.ui;

import android.view.View;
import android.widget.AdapterView;

import com.gartetor.document.RssCataInfo;
import com.gartetor.ui.contentcenter.ContentCenterVideoActivity;

public class CatalogItemSelectListener implements AdapterView.OnItemClickListener {
	
	public final ContentCenterVideoActivity activity;

	public CatalogItemSelectListener(ContentCenterVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used as a direct index into getCataInfos, and the selection is stored
		// before the refresh call, which receives only the holder.
		ContentCenterVideoActivity.setSelectedCata(activity, (RssCataInfo) ContentCenterVideoActivity.getCataInfos(activity).get(position));
		ContentCenterVideoActivity.refreshChannelPage(activity, ContentCenterVideoActivity.getChannelHolder(activity));
	}
}
