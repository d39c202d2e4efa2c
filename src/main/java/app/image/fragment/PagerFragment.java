package app.image.fragment;

import com.gartetor.R;

import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments in R.id.viewPager, with optional radio tabs (R.id.rg_tabs, one button per
 * page), indicator dots (R.id.rg_indicator) and title (R.id.tv_page_title). Subclasses give the
 * layout and the adapter.
 */
public abstract class PagerFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	public ForbidenScrollViewPager viewPager;
	public RadioGroup tabView;
	public RadioGroup indicatorGroup;
	public View emptyView;
	public PagerAdapter<?> adapter;
	private final List<ColorStateList> layoutColors = new ArrayList<ColorStateList>();

	/**
	 * Pages over a list of items; with tabs and no getCount of its own there is one page per tab.
	 */
	public abstract class PagerAdapter<T> extends FragmentStatePagerAdapter {
		public final PagerFragment fragment = PagerFragment.this;
		public List<T> items = new ArrayList<T>();

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * May be called off the UI thread; the item and the pager change together on it.
		 */
		public void add(final T item) {
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					items.add(item);
					notifyDataSetChanged();
				}
			});
		}

		public void clear() {
			items.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tabView != null ? tabView.getChildCount() : items.size();
		}
	}

	protected abstract int getLayoutResId();

	protected abstract PagerAdapter<?> createAdapter(Fragment owner);

	/**
	 * A string shown in R.id.tv_page_title; 0 for none.
	 */
	protected int getTitleResId() {
		return 0;
	}

	/**
	 * A view of the layout shown while the pager has no pages; 0 for none.
	 */
	protected int getEmptyViewResId() {
		return 0;
	}

	/**
	 * Text colours of the checked and the other tabs; 0 keeps the layout's colours.
	 */
	protected int getSelectedColorRes() {
		return 0;
	}

	protected int getNormalColorRes() {
		return 0;
	}

	/**
	 * Called when a tab is tapped; false keeps the pager on its page.
	 */
	protected boolean interceptTab(int checkedId) {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResId(), container, false);
		viewPager = (ForbidenScrollViewPager) view.findViewById(R.id.viewPager);
		tabView = (RadioGroup) view.findViewById(R.id.rg_tabs);
		indicatorGroup = (RadioGroup) view.findViewById(R.id.rg_indicator);
		if (getTitleResId() != 0) {
			((TextView) view.findViewById(R.id.tv_page_title)).setText(getTitleResId());
		}

		adapter = createAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
		if (getEmptyViewResId() != 0) {
			emptyView = view.findViewById(getEmptyViewResId());
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					showEmptyView();
				}
			});
			showEmptyView();
		}
		checkTab(viewPager.getCurrentItem());
		if (tabView != null) {
			tabView.setOnCheckedChangeListener(this);
		}
		return view;
	}

	public final void showEmptyView() {
		emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	public void selectPage(int position) {
		viewPager.setCurrentItem(position);
		checkTab(position);
	}

	/**
	 * Checks the tab and the indicator dot of the page, without asking interceptTab.
	 */
	public final void checkTab(int position) {
		if (tabView != null && position < tabView.getChildCount()) {
			tabView.check(tabView.getChildAt(position).getId());
			updateTabColors();
		}
		if (indicatorGroup != null && position < indicatorGroup.getChildCount()) {
			indicatorGroup.check(indicatorGroup.getChildAt(position).getId());
		}
	}

	public final void updateTabColors() {
		if (getSelectedColorRes() == 0) {
			return;
		}
		for (int i = 0; i < tabView.getChildCount(); i++) {
			TextView tab = (TextView) tabView.getChildAt(i);
			boolean checked = tab.getId() == tabView.getCheckedRadioButtonId();
			if (i == layoutColors.size()) {
				layoutColors.add(tab.getTextColors());
			}
			int colorRes = checked ? getSelectedColorRes() : getNormalColorRes();
			if (colorRes != 0) {
				tab.setTextColor(getResources().getColor(colorRes));
			} else {
				tab.setTextColor(layoutColors.get(i));
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View tab = group.findViewById(checkedId);
		// RadioGroup.check reports the button it unchecks too, and the tab of the page already
		// shown was checked by checkTab, not tapped.
		if (tab == null || !((CompoundButton) tab).isChecked() || group.indexOfChild(tab) == viewPager.getCurrentItem()) {
			return;
		}
		if (interceptTab(checkedId)) {
			viewPager.setCurrentItem(group.indexOfChild(tab));
		} else {
			// Posted: the group is still in the middle of checking the tapped tab.
			group.post(new Runnable() {
				@Override
				public void run() {
					checkTab(viewPager.getCurrentItem());
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		checkTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
