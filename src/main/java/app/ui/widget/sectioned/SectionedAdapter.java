/*
 * Flattens a list of sections into ListView positions, one header row and then one row for each
 * item, section after section. Positions are mapped to an IndexPath by walking the sections.
 * getView uses that path to build a HeaderItem or ChildItem through the create methods, then hands
 * it to the matching view method. Subclasses supply those four methods.
 */
package app.ui.widget.sectioned;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Lists sections one after another, each as a header row followed by its item rows. Subclasses
 * make the row views.
 */
public abstract class SectionedAdapter<S extends SectionItem<D, T>, D, T> extends BaseAdapter {
	/**
	 * The adapter reads this list on every call, so row counts follow whatever it holds at the
	 * time.
	 */
	public List<S> sections;

	public SectionedAdapter(List<S> sections) {
		this.sections = sections;
	}

	public abstract View getChildView(IndexPath indexPath, ChildItem childItem, View convertView);

	public abstract View getGroupView(IndexPath indexPath, HeaderItem groupItem, View convertView);

	public abstract ChildItem createChildItem(IndexPath indexPath, D data);

	public abstract HeaderItem createGroupItem(IndexPath indexPath, T title);

	@Override
	public int getCount() {
		// Each section adds one header plus its items: sizes [2, 0, 3] give 3 + 1 + 4 = 8 rows.
		int count = 0;
		for (S section : sections) {
			count += 1 + section.getItems().size();
		}
		return count;
	}

	/**
	 * Where the list position lies: header rows have level 0 and row 0, items level 1 and their
	 * index in the section.
	 */
	public IndexPath getIndexPath(int position) {
		// Subtracts each section's row count until the position falls inside a section. With sizes
		// [2, 0, 3], position 4 drops to 1 and then to 0, giving header (2, 0, 0). Position 5
		// gives item (2, 0, 1).
		for (int s = 0; s < sections.size(); s++) {
			if (position == 0) {
				return new IndexPath(s, 0, 0);
			}
			int size = sections.get(s).getItems().size();
			if (position <= size) {
				return new IndexPath(s, position - 1, 1);
			}
			position -= 1 + size;
		}
		// Reached only for positions at or past getCount.
		return null;
	}

	/**
	 * The item at the path, or null for a header.
	 */
	public D getItem(IndexPath indexPath) {
		if (indexPath.getLevel() == 0) {
			return null;
		}
		return sections.get(indexPath.getSection()).getItems().get(indexPath.getRow());
	}

	public String getGroupTitle(IndexPath indexPath) {
		T title = sections.get(indexPath.getSection()).getTitle();
		// Gives null for a null title, otherwise the title's toString.
		return title == null ? null : title.toString();
	}

	@Override
	public Object getItem(int position) {
		IndexPath indexPath = getIndexPath(position);
		if (indexPath.getLevel() == 0) {
			// Header rows give back the raw section title rather than a HeaderItem.
			return sections.get(indexPath.getSection()).getTitle();
		}
		return getItem(indexPath);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever sections or items change.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching the levels 0 and 1 that getItemViewType returns. ListView then
		// passes headers only header views to reuse as convertView, and items only item views.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getIndexPath(position).getLevel();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexPath indexPath = getIndexPath(position);
		if (indexPath.getLevel() == 0) {
			T title = sections.get(indexPath.getSection()).getTitle();
			// A new HeaderItem or ChildItem is created for every call, before the subclass builds
			// or reuses the view.
			return getGroupView(indexPath, createGroupItem(indexPath, title), convertView);
		}
		return getChildView(indexPath, createChildItem(indexPath, getItem(indexPath)), convertView);
	}
}
