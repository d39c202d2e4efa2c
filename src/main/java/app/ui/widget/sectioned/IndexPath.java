/*
 * An immutable row address in a sectioned list, built by SectionedAdapter.getIndexPath. The
 * adapter uses level to choose between a header view and an item view.
 */
package app.ui.widget.sectioned;

/**
 * Place of a row in a sectioned list: its section, its row in the section, and its level (0 for
 * the section header, 1 for an item).
 */
public class IndexPath {
	/**
	 * The section's index in the adapter's sections list.
	 */
	public final int section;
	public final int row;
	public final int level;

	public IndexPath(int section, int row, int level) {
		this.section = section;
		this.row = row;
		this.level = level;
	}

	public int getSection() {
		return section;
	}

	public int getRow() {
		return row;
	}

	public int getLevel() {
		return level;
	}
}
