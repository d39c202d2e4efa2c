/*
 * Gesture listener bound to a BorrowingInformationWebViewer whose downward-fling hook returns
 * exactly what the GestureListener base returns.
 */
package app.home;

import android.content.Context;

import app.util.GestureListener;

import com.gartetor.ui.BorrowingInformationWebViewer;

public class ViewerFlingView extends GestureListener {

	public final BorrowingInformationWebViewer viewer;

	public ViewerFlingView(BorrowingInformationWebViewer viewer, Context context) {
		super(context);
		this.viewer = viewer;
	}
	
	@Override
    public boolean onFling2Down() {
    	return super.onFling2Down();
    }
	
}
