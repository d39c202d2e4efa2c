/*
 * Lets code find the section a header view stands for, through its IndexPath.
 */
package app.ui.widget.sectioned;

/**
 * A row view that stands for a section header.
 */
public interface SectionView {
	IndexPath getIndexPath();
}
