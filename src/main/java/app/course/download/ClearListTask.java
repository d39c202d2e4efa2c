/*
 * Runnable that empties the recommendation, open-state and page lists together, so they keep the
 * same length, and then redraws the list.
 */
package app.course.download;

public class ClearListTask implements Runnable {
	public final RecommendAdapter adapter;

	public ClearListTask(final RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		RecommendAdapter.getInfos(adapter).clear();
		RecommendAdapter.getOpenStates(adapter).clear();
		RecommendAdapter.getPages(adapter).clear();
		adapter.notifyDataSetChanged();
	}
}
