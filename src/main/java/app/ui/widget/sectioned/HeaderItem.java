/*
 * Holds the title shown on one section header row.
 */
package app.ui.widget.sectioned;

/**
 * What a section header row shows.
 */
public class HeaderItem {
	public String title;
}
