/*
 * Click listener that passes the clicked view, together with the RecommendAdapter it was built
 * with, to RecommendAdapter.openVideoFor.
 */
package app.course.download;

import android.view.View;

public class AdapterClickListener implements View.OnClickListener {
	public final RecommendAdapter adapter;

	public AdapterClickListener(final RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View view) {
        RecommendAdapter.openVideoFor(adapter, view);
    }
}
