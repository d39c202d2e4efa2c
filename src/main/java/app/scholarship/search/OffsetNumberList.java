/*
 * Supplies wheel items as strings taken from an Integer list in reverse order, each raised by an
 * adjustable offset.
 */
package app.scholarship.search;

import app.widget.WheelAdapter;

import java.util.ArrayList;

public class OffsetNumberList implements WheelAdapter {

	public ArrayList<Integer> items;
	public int count;
	public int offset;
	
	public OffsetNumberList(ArrayList<Integer> items, int count) {
		super();
		this.offset = 0;
		this.items = items;
		this.count = count;
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getMaxItemIndex() {
		return count;
	}

	@Override
	public String getItem(int index) {
		String ret = null;
		// Example: items 10, 20, 30 with offset 5 give "35" at index 0 and "15" at index 2; any
		// out-of-range index returns null.
		if (index >= 0 && index < items.size()) {
			//倒序取值，再加上偏移量
			int i = items.get(items.size() - index - 1).intValue() + offset;
			ret = new Integer(i).toString();
		}
		return ret;
	}


	public void setOffset(int offset) {
		this.offset = offset;	
	}

}
