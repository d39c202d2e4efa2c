/*
 * Forwards a click to the adapter's item listener with the position fixed at bind time; the
 * listener is read at click time, and a null one is skipped.
 */
package app.library.gallery;

import android.view.View;

public class ItemClickHandler implements View.OnClickListener {
	public final BestLibsAdapter adapter;
	public final int position;

	public ItemClickHandler(BestLibsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (BestLibsAdapter.getListener(adapter) != null) {
			BestLibsAdapter.getListener(adapter).onItemAction(position);
		}
	}
}
