/*
 * Shows recommended open courses as pager pages, each a RecommendDetailFragment, with a
 * radio-group indicator. On activity creation it shows a status view and starts a recommend task;
 * the task's callbacks clear the pager, add each course as it arrives, then either select page 0
 * and remove the status view or show an empty message. Pausing cancels the task and remembers
 * whether loading was unfinished so onResume can restart it; the status view's retry also cancels
 * and restarts.
 */
package app.course.download;

import com.gartetor.R;
import app.ApiUrls;
import app.asynctask.AsyncCallback;
import app.base.util.Logger;
import app.image.fragment.PagerFragment;
import app.rss.task.OpenCourseRecommendTask;
import app.share.ui.StatusFragment;
import app.share.ui.StatusListener;
import app.util.AppLog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import com.gartetor.document.OpenCourseRecommendInfo;

public class OpenCourseRecommendFragment extends PagerFragment
		implements AsyncCallback, StatusFragment.RetryListener {
	private static final String TAG = OpenCourseRecommendFragment.class
			.getSimpleName();
	/**
	 * Assigned in createAdapter and used by the task callbacks.
	 */
	private RecommendPagerAdapter recommendAdapter;
	private OpenCourseRecommendTask recommendTask;
	private StatusListener loadingView;
	private FragmentActivity activity;
	/**
	 * True from loadRecommend until onPostExecute; onPause reads it.
	 */
	private boolean loading;
	private boolean reloadOnResume;

	class RecommendPagerAdapter extends PagerAdapter<OpenCourseRecommendInfo> {
		final OpenCourseRecommendFragment fragment = OpenCourseRecommendFragment.this;

		public RecommendPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void add(OpenCourseRecommendInfo info) {
			super.add(info);
			// Posts an IndicatorAdder to the indicator group, so the indicator is added on that
			// view's queue after the item is in the adapter.
			indicatorGroup.post(new IndicatorAdder(this));
		}

		@Override
		public Fragment getItem(int position) {
			return RecommendDetailFragment.newInstance(items.get(position));
		}

		@Override
		public int getCount() {
			return items.size();
		}

	}

	/**
	 * 构造函数
	 */
	public OpenCourseRecommendFragment() {
		Logger.debug(TAG, "OpenCourseRecommendFragment");
	}

	/**
	 * 创建实例
	 */
	public static Fragment newInstance() {
		Logger.debug(TAG, "newInstance");
		Fragment fragment = new OpenCourseRecommendFragment();
		return fragment;
	}

	/**
	 * 
	 * {重新加载课程}
	 * @see app.share.ui.StatusFragment.RetryListener#onRetry()
	 */
	@Override
	public void onRetry() {
		loadingView.showError(null, 0);
		// Cancelling first detaches the old task's callback, so it cannot deliver into the pager
		// after the new task starts.
		cancelTask();
		loadRecommend();
	}

	/**
	 * 取消加载课程列表任务
	 */
	private void cancelTask() {
		if (recommendTask != null) {
			// The callback is detached even when the task was already cancelled; the field is
			// cleared only when cancel is called here.
			recommendTask.setCallback(null);
			if (!recommendTask.isCancelled()) {
				recommendTask.cancel(true);
				recommendTask = null;
			}
		}
	}

	/**
	 * 抓取推荐列表
	 */
	private void loadRecommend() {
		recommendTask = new OpenCourseRecommendTask();
		recommendTask.setCallback(this);
		loading = true;
		// Always the first page of 20 courses, formatted into ApiUrls.videoRecomsUrl.
		int pageNum = 1;
		int pageSize = 20;
		String url = String.format(ApiUrls.videoRecomsUrl, pageNum, pageSize);
		AppLog.info(TAG, "" + url);
		recommendTask.execute(url);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the status view in R.id.content with this fragment as its retry listener.
		loadingView = (StatusListener) StatusFragment.show(this, getChildFragmentManager(), R.id.content);
		loadingView.setSubtitle(getString(R.string.is_loading));
		// Kept for activityOf.
		this.activity = getActivity();
		loadRecommend();
		Logger.debug(TAG, "onActivityCreated");
		if(getActivity()==null){
			AppLog.error(TAG, "onActivityCreated is null");
		}
		else{
			AppLog.error(TAG, "onActivityCreated is not null");
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Loading stops whenever the fragment pauses. A load that had not finished is started
		// again in onResume.
		reloadOnResume = loading;
		cancelTask();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (reloadOnResume) {
			// Cleared before loading so only a later pause can set it again.
			reloadOnResume = false;
			loadRecommend();
		}
	}

	/**
	 * 
	 * {推荐列表抓取结束}
	 * @see app.asynctask.AsyncCallback#onPostExecute(java.lang.Object)
	 */
	@Override
	public void onPostExecute(Object result) {
		loading = false;
		// Success means at least one course arrived through onUpdateProgress; then the pager opens
		// at page 0 and the status view is removed, otherwise it shows the no-content message.
		boolean success = recommendAdapter.getCount() > 0;
		if (success) {
			selectPage(0);
			indicatorGroup.invalidate();
		}

		if (success) {
			loadingView.detach(getChildFragmentManager());
		} else {
			loadingView.showEmpty(getString(R.string.no_content), 0);
		}
	}

	/**
	 * 
	 * {开始抓取推荐列表}
	 * @see app.asynctask.AsyncCallback#onPreExecute()
	 */
	@Override
	public void onPreExecute() {
		// Empties indicators and pages before any course arrives, so a reload or retry replaces
		// the list instead of appending.
		indicatorGroup.removeAllViews();
		recommendAdapter.clear();
	}

	/**
	 * 
	 * {抓取到一个课程}
	 * @see app.asynctask.AsyncCallback#onUpdateProgress(java.lang.Object)
	 */
	@Override
	public void onUpdateProgress(Object obj) {
		OpenCourseRecommendInfo info = (OpenCourseRecommendInfo) obj;
		recommendAdapter.add(info);
	}

	/* (non-Javadoc)
	 * @see app.image.fragment.PagerFragment#createAdapter(android.support.v4.app.Fragment)
	 */
	@Override
	protected PagerAdapter<OpenCourseRecommendInfo> createAdapter(
			Fragment fragment) {
		recommendAdapter = new RecommendPagerAdapter(
				fragment.getChildFragmentManager());
		return recommendAdapter;
	}

	/**
	 * 
	 * {返回空}
	 * 
	 * @see
	 * app.image.fragment.PagerFragment#getTitleResId()
	 */
	@Override
	protected int getTitleResId() {
		return 0;
	}

	/**
	 * 
	 * {获取layout id}
	 * @see app.image.fragment.PagerFragment#getLayoutResId()
	 */
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_recommend; 
	}

	/**
	 * 
	 * {返回0}
	 * @see app.image.fragment.PagerFragment#getEmptyViewResId()
	 */
	@Override
	protected int getEmptyViewResId() {
		return 0;
	}

	static FragmentActivity activityOf(OpenCourseRecommendFragment fragment) {
		return fragment.activity;
	}

	static RadioGroup groupOf(OpenCourseRecommendFragment fragment) {
		return fragment.indicatorGroup;
	}

	/**
	 * Returns the same field as groupOf.
	 */
	static RadioGroup groupOfFragment(OpenCourseRecommendFragment fragment) {
		return fragment.indicatorGroup;
	}
}
