/*
 * Callbacks for deleting a note and for confirming its menu.
 */
package app.note.draw;

public interface NoteActionListener {

	public abstract void onDelete();

	public abstract void onConfirm();

}
