/*
 * Contract for a drawn note as the note menu uses it: colour and pen width, selection, showing it,
 * drawing or clearing its shadow, and deleting it.
 */
package app.note.draw;

/**
 * A note drawn on a page that the note menu can recolour, resize and delete.
 */
public interface Note {
	void delete();

	int getColor();

	int getPenWidth();

	void setColor(int color);

	void setPenWidth(int width);

	boolean isSelected();

	void setSelected(boolean selected);

	void show();

	void showShadow();

	void clearShadow();
}
