/*
 * Pairs a section's title of type T with its list of items of type D, which the adapter walks to
 * lay out rows.
 */
package app.ui.widget.sectioned;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a sectioned list: a title and its items.
 */
public class SectionItem<D, T> {
	public T title;
	public List<D> items;

	/**
	 * Starts the section with a new, empty ArrayList that can be added to.
	 */
	public SectionItem(T title) {
		this(title, new ArrayList<D>());
	}

	/**
	 * Keeps the given list itself, so later changes to that list show up in the section.
	 */
	public SectionItem(T title, List<D> items) {
		this.title = title;
		this.items = items;
	}

	public T getTitle() {
		return title;
	}

	public void setTitle(T title) {
		this.title = title;
	}

	public List<D> getItems() {
		return items;
	}
}
