/*
 * Binds a book path request helper to the resource channel activity, which the path response
 * callback can reach through activity.
 */
package app.scholarship.search;

import app.pathserver.BookPathRequestHelper;
import app.pathserver.PathBookInfo;

import com.gartetor.scholarship.ui.ResourceChannelActivity;

public class ResourceChannelPathCallback extends BookPathRequestHelper {
	public final ResourceChannelActivity activity;

	public ResourceChannelPathCallback(ResourceChannelActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void proccesPathResponse(String errorMessage, PathBookInfo pathInfo) {
		
	}
	
}
