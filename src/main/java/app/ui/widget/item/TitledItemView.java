/*
 * A frame for a section header row that inflates the given layout and keeps the row's place in the
 * list. Subclasses return the title view, and setTitle writes into it. The path can be replaced
 * when a recycled view is reused for another section.
 */
package app.ui.widget.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.widget.sectioned.IndexPath;
import app.ui.widget.sectioned.SectionView;

/**
 * Section header row: the given layout with a title view that subclasses name.
 */
public abstract class TitledItemView extends FrameLayout implements SectionView {
	public IndexPath indexPath;

	public TitledItemView(Context context, IndexPath indexPath, int layout) {
		super(context);
		this.indexPath = indexPath;
		LayoutInflater.from(context).inflate(layout, this);
	}

	/**
	 * Must return a view from the inflated layout, since setTitle calls setText on it with no null
	 * check.
	 */
	public abstract TextView getTitleView();

	public void setTitle(String title) {
		getTitleView().setText(title);
	}

	@Override
	public IndexPath getIndexPath() {
		return indexPath;
	}

	/**
	 * Lets a recycled header view be pointed at a different section.
	 */
	public void setIndexPath(IndexPath indexPath) {
		this.indexPath = indexPath;
	}
}
