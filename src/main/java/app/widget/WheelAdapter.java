package app.widget;

/**
 * A interface that used by <code>WheelView</code> to get related data
 */
public interface WheelAdapter {

	/**
	 * Get the counts of all items
	 * @return items count
	 */
	int getItemCount();
	
	/**
	 * Get item at the position
	 * @param position the position to get from
	 * @return the item string
	 */
	String getItem(int position);
	
	/**
	 * Index of the largest item, as defined by the adapter.
	 */
	int getMaxItemIndex();
	
}
