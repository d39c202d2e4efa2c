/*
 * Close-button listener for the web viewer: finishes it, then overrides the exit transition with
 * the hold and slide-out-bottom animations, which must come after finish().
 */
package app.home;

import android.view.View;

import com.gartetor.R;
import com.gartetor.ui.BorrowingInformationWebViewer;

public class ViewerCloseClickListener implements View.OnClickListener{

	public final BorrowingInformationWebViewer viewer;

	public ViewerCloseClickListener(BorrowingInformationWebViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onClick(View v) {
		viewer.finish();
		viewer.overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}

}
