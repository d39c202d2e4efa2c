/*
 * Holds the title shown on one item row of a sectioned list.
 */
package app.ui.widget.sectioned;

/**
 * What an item row shows.
 */
public class ChildItem {
	public String title;
}
