package app.ui.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

/**
 * Adapter contract for a grid. Registered observers hear of changes only when refresh is called.
 */
public abstract class BaseGridAdapter {

	public DataSetObservable observable = new DataSetObservable();

	public void registerObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public void refresh() {
		observable.notifyChanged();
	}

	/**
	 * All cells, the last position included.
	 */
	public int getCount() {
		return getLastPosition() + 1;
	}

	/**
	 * The cells that can be dragged.
	 */
	public abstract int getItemCount();

	public abstract int getLastPosition();

	public abstract boolean isEditMode();

	/**
	 * Fills convertView, or a new view when it is null, with the cell at position.
	 */
	public abstract View getItemView(int position, View convertView, boolean loadImage);

	/**
	 * Moves the cell at startIndex to endIndex.
	 */
	public abstract void moveItem(int startIndex, int endIndex);

	public abstract void recycleItem(int index, View view);

	public void reset() {
	}

}
