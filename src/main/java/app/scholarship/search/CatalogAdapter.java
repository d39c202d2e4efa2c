/*
 * Supplies a wheel widget with the names of journal catalog entries. The item count is the list
 * size, and the maximum item index is the index given at construction.
 */
package app.scholarship.search;

import app.widget.WheelAdapter;

import com.gartetor.scholarship.document.JourCatalogInfo;

import java.util.ArrayList;

public class CatalogAdapter implements WheelAdapter {
	public ArrayList<JourCatalogInfo> items;
	public int selectedIndex;
	
    public CatalogAdapter(ArrayList<JourCatalogInfo> items, int selectedIndex) {
    	this.items = items;
    	this.selectedIndex = selectedIndex;
    }

    @Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getMaxItemIndex() {
		return selectedIndex;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside the list, including negative ones, yield null instead of throwing.
		if (index >= 0 && index < items.size()) {
			return items.get(index).getName().toString();
		}
		return null;
	}
}
