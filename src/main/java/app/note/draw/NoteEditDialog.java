/*
 * A dialog for a note's colour and pen width, built from a style and a layout looked up by
 * resource name. The constructor keeps the starting values in final fields and checks the radio
 * whose tag matches each value. It then listens to both groups, so every new pick overwrites color
 * or penWidth, and isChanged compares these with the starting pair. The OK and close buttons are
 * exposed so callers can attach their own handling.
 */
package app.note.draw;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.base.ResourceUtils;

/**
 * The note layer's edit dialog: the colour and pen width of a note (each radio's tag holds its
 * value). It keeps the choice; NoteView's listeners save and apply it as it closes.
 */
public class NoteEditDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {

	public final int oldColor;
	public final int oldPenWidth;
	public int color;
	public int penWidth;
	public final RadioGroup colorGroup;
	public final Button okButton;
	public final Button closeButton;

	public NoteEditDialog(Context context, int color, int penWidth) {
		super(context, ResourceUtils.getResourceId(context, "style", "MyDialog"));
		setContentView(ResourceUtils.getResourceId(context, "layout", "book_note_edit"));
		this.oldColor = this.color = color;
		this.oldPenWidth = this.penWidth = penWidth;
		colorGroup = (RadioGroup) findViewById(ResourceUtils.getResourceId(context, "id", "rg_note_color"));
		RadioGroup lineSizeGroup = (RadioGroup) findViewById(ResourceUtils.getResourceId(context, "id", "rg_note_line_size"));
		// Radios are checked before the listeners are attached, so the initial selection does not
		// reach onCheckedChanged.
		check(colorGroup, color);
		check(lineSizeGroup, penWidth);
		colorGroup.setOnCheckedChangeListener(this);
		lineSizeGroup.setOnCheckedChangeListener(this);
		okButton = (Button) findViewById(ResourceUtils.getResourceId(context, "id", "btn_note_edit_ok"));
		closeButton = (Button) findViewById(ResourceUtils.getResourceId(context, "id", "btn_note_edit_close"));
	}

	private static int valueOf(View radio) {
		// Long.decode accepts decimal, 0x/# hex or leading-zero octal tags. Going through long
		// lets an eight-hex-digit colour tag, which Integer.decode would reject as too large,
		// become its negative int bit pattern.
		return Long.decode((String) radio.getTag()).intValue();
	}

	private static void check(RadioGroup group, int value) {
		// Every child is read through its tag, so each child must carry a numeric string tag. If
		// no tag matches the value, nothing is checked.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (valueOf(group.getChildAt(i)) == value) {
				((RadioButton) group.getChildAt(i)).setChecked(true);
			}
		}
	}

	public boolean isChanged() {
		return color != oldColor || penWidth != oldPenWidth;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int value = valueOf(group.findViewById(checkedId));
		// The group's identity picks the field: any group other than colorGroup is taken as the
		// pen width group.
		if (group == colorGroup) {
			color = value;
		} else {
			penWidth = value;
		}
	}
}
