package app.ui.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

/**
 * Adapter contract for a grid. Registered observers hear of changes only when notifyDataChanged is
 * called.
 */
public abstract class BaseGridAdapter {

	public DataSetObservable observable = new DataSetObservable();

	public void registerObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public void notifyDataChanged() {
		observable.notifyChanged();
	}

	public abstract int getCount();

	public abstract View getView(int position, View convertView,
            boolean allowSelected);

	public abstract int getViewTypeCount();

	public abstract boolean hasStableIds();

	public abstract void bindItemView(int i, View view);

	/**
	 * Implementations receive two positions to exchange.
	 */
	public abstract void swapItems(int i, int j);

}
