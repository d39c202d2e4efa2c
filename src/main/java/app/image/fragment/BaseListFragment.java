package app.image.fragment;

import app.asynctask.AsyncCallback;
import app.share.ui.StatusFragment;
import app.share.ui.StatusListener;

import com.gartetor.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of item pages (R.id.viewPager) with the title of the shown item under it (R.id.tv_title).
 * The items come from the task that loadData starts, with this fragment as its callback; a status
 * overlay in R.id.content covers the strip until they arrive and retries on a tap.
 */
public abstract class BaseListFragment<T> extends Fragment implements AsyncCallback, ViewPager.OnPageChangeListener, View.OnTouchListener, StatusFragment.RetryListener {

	public List<T> items = new ArrayList<T>();
	// Items as they arrive from the task's thread; they replace items on the UI thread.
	public List<T> loaded = new ArrayList<T>();
	public ViewPager viewPager;
	public TextView titleView;
	public ItemPagerAdapter adapter;
	public StatusListener statusView;

	public abstract void loadData();

	public abstract int getLayoutResId();

	public abstract Fragment createItemFragment(T object, int position);

	public abstract String getItemTitle(T object);

	public abstract String getItemImageUrl(T object);

	class ItemPagerAdapter extends FragmentStatePagerAdapter {
		ItemPagerAdapter() {
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			return createItemFragment(items.get(position), position);
		}

		@Override
		public int getCount() {
			return items.size();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResId(), container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		adapter = new ItemPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
		viewPager.setOnTouchListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		statusView = (StatusListener) StatusFragment.show(this, getChildFragmentManager(), R.id.content);
		loadData();
	}

	@Override
	public void onRetry() {
		statusView.showError(null, 0);
		loadData();
	}

	@Override
	public void onPreExecute() {
		loaded.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdateProgress(Object progressValue) {
		loaded.add((T) progressValue);
	}

	@Override
	public void onPostExecute(Object result) {
		items.clear();
		items.addAll(loaded);
		adapter.notifyDataSetChanged();
		if (items.isEmpty()) {
			statusView.showEmpty(null, 0);
		} else {
			statusView.detach(getChildFragmentManager());
			onPageSelected(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (position < items.size()) {
			titleView.setText(getItemTitle(items.get(position)));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Keeps the parent views from taking a swipe away from the strip.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
