/*
 * Runnable that adds one recommendation to the adapter with its open state set to false and its
 * page set to 0, then redraws the list.
 */
package app.course.download;

import com.gartetor.document.OpenCourseRecommendInfo;

public class AddCourseTask implements Runnable {
	public final OpenCourseRecommendInfo info;
	public final RecommendAdapter adapter;

	public AddCourseTask(final RecommendAdapter adapter, final OpenCourseRecommendInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void run() {
		// All three lists grow together, so entry i in each one belongs to the same
		// recommendation.
		RecommendAdapter.getInfos(adapter).add(info);
		RecommendAdapter.getOpenStates(adapter).add(Boolean.valueOf(false));
		RecommendAdapter.getPages(adapter).add(Integer.valueOf(0));
		adapter.notifyDataSetChanged();
	}
}
