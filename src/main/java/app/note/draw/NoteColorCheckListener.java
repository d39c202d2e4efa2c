/*
 * Turns the checked color radio button into a highlight color on the menu view, resolving each id
 * by its resource name on every change.
 */
package app.note.draw;

import android.widget.RadioGroup;

import app.base.ResourceUtils;

public class NoteColorCheckListener implements RadioGroup.OnCheckedChangeListener {

	public final NoteMenuView noteMenu;

	public NoteColorCheckListener (NoteMenuView noteMenuView) {
		this.noteMenu = noteMenuView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Each value is an ARGB int with alpha 0x80, roughly half transparent; an id matching none
		// of the five names leaves the color unchanged.
		if (checkedId == ResourceUtils.getResourceId(group.getContext(), "id",
				"rb_note_color_red")) {
			noteMenu.setColor(0x80FF0000);
		} else if (checkedId == ResourceUtils.getResourceId(group.getContext(), "id",
				"rb_note_color_grn")) {
			noteMenu.setColor(0x8035FF43);
		} else if (checkedId == ResourceUtils.getResourceId(group.getContext(), "id",
				"rb_note_color_yel")) {
			noteMenu.setColor(0x80FFFF00);
		} else if (checkedId == ResourceUtils.getResourceId(group.getContext(), "id",
				"rb_note_color_blue")) {
			noteMenu.setColor(0x800000FF);
		} else if (checkedId == ResourceUtils.getResourceId(group.getContext(), "id",
				"rb_note_color_purple")) {
			noteMenu.setColor(0x80E09DFF);
		}

	}

}
