/*
 * Turns the checked line-size radio button into a size on the menu view.
 */
package app.note.draw;

import android.widget.RadioGroup;

import app.base.ResourceUtils;

public class LineSizeCheckListener implements RadioGroup.OnCheckedChangeListener {

	public final NoteMenuView noteMenu;

	public LineSizeCheckListener(NoteMenuView noteMenuView) {
		this.noteMenu = noteMenuView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Ids are resolved by resource name on every change; rb_note_line_size1, 2 and 3 give 2, 5
		// and 10, and any other id leaves the size as it was.
		if (checkedId == ResourceUtils.getResourceId(group.getContext(), "id",
				"rb_note_line_size1")) {
			noteMenu.setLineSize(2);
		} else if (checkedId == ResourceUtils.getResourceId(group.getContext(), "id",
				"rb_note_line_size2")) {
			noteMenu.setLineSize(5);
		} else if (checkedId == ResourceUtils.getResourceId(group.getContext(), "id",
				"rb_note_line_size3")) {
			noteMenu.setLineSize(10);
		}
	}

}
