/*
 * Runs the adapter's deletion when the confirm button of the delete dialog is clicked, choosing by
 * the flag given at construction between deleting every record and deleting only the selected
 * positions.
 */
package app.course.download;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	private final CourseListAdapter adapter;
	private final boolean deleteAll;
	
	ConfirmDeleteListener(CourseListAdapter adapter, boolean deleteAll) {
		this.adapter = adapter;
		this.deleteAll = deleteAll;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (deleteAll) {
			adapter.deleteAll();
		} else {
			adapter.deleteSelected();
		}
	}
	
}
