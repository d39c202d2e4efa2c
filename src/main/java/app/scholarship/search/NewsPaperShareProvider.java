/*
 * Provides share content for a newspaper web viewer. It returns whatever share bean the viewer
 * holds at the moment it is asked, read through the viewer's static accessor.
 */
package app.scholarship.search;

import app.share.ShareBeanProvider;
import app.share.model.ShareBean;

import com.gartetor.scholarship.ui.NewsPaperWebViewer;

public class NewsPaperShareProvider implements ShareBeanProvider {
	public final NewsPaperWebViewer viewer;

	public NewsPaperShareProvider(NewsPaperWebViewer viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public ShareBean getShareBean() {
		return NewsPaperWebViewer.getShareBean(viewer);
	}
	
}
