/*
 * Runnable that only calls the recommendation adapter's notifyDataSetChanged.
 */
package app.course.download;

public class NotifyTask implements Runnable {
	public final RecommendAdapter adapter;

	public NotifyTask(final RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
