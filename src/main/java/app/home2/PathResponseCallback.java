/*
 * BookPathRequestHelper that holds a BookPathLoader. Its proccesPathResponse override takes no
 * action on either argument.
 */
package app.home2;

import app.pathserver.BookPathRequestHelper;
import app.pathserver.PathBookInfo;

public class PathResponseCallback extends BookPathRequestHelper {
	
	public final BookPathLoader callback;
	
	public PathResponseCallback(BookPathLoader callback) {
		this.callback = callback;
	}

	@Override
	public void proccesPathResponse(String arg1, PathBookInfo arg2) {
	}
	
}
