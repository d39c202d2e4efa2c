/*
 * Message-center screen with a row of category tabs over a ViewPager that holds one
 * MessageListFragment per category. onCreate shows cached categories from MessageDao first, then
 * fetchMessages runs a MenuLoader on a background thread, which answers through UpdateHandler.
 * what 1 carries the server's category list, and what 2 carries an error string. rebuildTabs
 * clears every per-tab list, inflates the tabs and posts an ActivityRefresher. calculateWidths
 * measures the tabs, switches to an equal-width row when they all fit, and then builds the
 * fragments. The many static getters and setters expose the activity's fields to helper classes.
 */
package com.gartetor.messagecenter;

import app.base.BaseFragmentActivity;
import app.login.UserPreferences;
import app.messagecenter.ActivityRefresher;
import app.messagecenter.BackClickListener;
import app.messagecenter.MenuLoader;
import app.messagecenter.MessageCenterMenu;
import app.messagecenter.MessageDao;
import app.messagecenter.MessageListFragment;
import app.messagecenter.RetryClickListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetor.R;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseFragmentActivity {
	
	public View loadingView;
	public View emptyView;
	public LayoutInflater inflater;
	public PopupWindow popup;
	
	// 顶部标签
	public ImageView backButton;
	public HorizontalScrollView tabScrollView;
	/**
	 * Tabs go into tabContainer when they must scroll, or into tabContainerWeighted when they
	 * share the width equally. Each addTabs call empties both containers, so only one of them ever
	 * holds tabs.
	 */
	public LinearLayout tabContainer;
	public LinearLayout tabContainerWeighted;
	
	/**
	 * categories, tabViews, tabTitles, tabWidths and fragments are parallel lists indexed by tab
	 * position.
	 */
	public List<MessageCenterMenu> categories;
	public List<View> tabViews;
	public List<TextView> tabTitles;
	
	public List<Fragment> fragments;
	public ViewPager viewPager;
	
	public MessageDao messageDb;
	public Handler mHandler;
	/**
	 * Holds the school id from UserPreferences, which is the key for the stored categories.
	 */
	public int userId;
	
	public List<Integer> tabWidths;
	public int scrollViewWidth = 0;  	// 顶部滚动视图宽度
	/**
	 * Index of the highlighted tab. It is reset to 0 whenever tabs or fragments are rebuilt, and
	 * onPageSelected compares against it to pick the scroll direction.
	 */
	public int currentPage = 0;		// 当前位置
	
	public static void fetchMessagesFor(MessageCenterActivity activity) {
		activity.fetchMessages();
	}

	public static MessageDao getMessageDb(MessageCenterActivity activity) {
		return activity.messageDb;
	}

	public static View getEmptyView(MessageCenterActivity activity) {
		return activity.emptyView;
	}

	public static List<View> getTabViews(MessageCenterActivity activity) {
		return activity.tabViews;
	}

	public static List<Integer> getTabWidths(MessageCenterActivity activity) {
		return activity.tabWidths;
	}

	public static int getScrollViewWidth(MessageCenterActivity activity) {
		return activity.scrollViewWidth;
	}

	public static HorizontalScrollView getTabScrollView(MessageCenterActivity activity) {
		return activity.tabScrollView;
	}

	public static int getCurrentPage(MessageCenterActivity activity) {
		return activity.currentPage;
	}

	public static List<TextView> getTabTitles(MessageCenterActivity activity) {
		return activity.tabTitles;
	}

	public static Handler getHandler(MessageCenterActivity activity) {
		return activity.mHandler;
	}

	public static int getUserId(MessageCenterActivity activity) {
		return activity.userId;
	}

	public static void layoutTabsFor(MessageCenterActivity activity) {
		activity.calculateWidths();
	}

	public static ViewPager getViewPager(MessageCenterActivity activity) {
		return activity.viewPager;
	}

	public static View getLoadingView(MessageCenterActivity activity) {
		return activity.loadingView;
	}

	public static List<MessageCenterMenu> getCategories(MessageCenterActivity activity) {
		return activity.categories;
	}

	public static void startRebuildTabs(MessageCenterActivity activity) {
		activity.rebuildTabs();
	}

	public static boolean compareCategories(MessageCenterActivity activity, MessageCenterMenu lc, MessageCenterMenu sc) {
		return activity.isSameCategory(lc, sc);
	}

	/**
	 * The setters return the value they store.
	 */
	public static int setCurrentPage(MessageCenterActivity activity, int page) {
		activity.currentPage = page;
		return page;
	}

	public static List<Integer> setTabWidths(MessageCenterActivity activity, List<Integer> widths) {
		activity.tabWidths = widths;
		return widths;
	}

	public static int setScrollViewWidth(MessageCenterActivity activity, int width) {
		activity.scrollViewWidth = width;
		return width;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_activity);
		
		// Written on every open, and committed synchronously before anything else loads.
		getSharedPreferences("gartetor", MODE_PRIVATE).edit().putBoolean("message_center_read_state_changed", true).commit();
		
		// 准备数据
		mHandler = new UpdateHandler();
		userId = UserPreferences.getSchoolId(this);
		messageDb = new MessageDao(this);
		inflater = LayoutInflater.from(this);
		categories = new ArrayList<MessageCenterMenu>();
		tabViews = new ArrayList<View>();
		tabTitles = new ArrayList<TextView>();
		tabWidths = new ArrayList<Integer>();
		fragments = new ArrayList<Fragment>();
		
		// Must come before loadCachedCategories, because rebuildTabs uses tabContainer and
		// viewPager. mHandler is created above for the same reason: rebuildTabs posts to it.
		initViews();

		loadCachedCategories();
		// Runs after the cache load, so the loading view appears only when no cached tabs are
		// already shown.
		fetchMessages();
	}
	
	public final void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(R.string.new_reading_message);
		
		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new BackClickListener(this));
		
		tabScrollView = (HorizontalScrollView) findViewById(R.id.scroller_tab);
		
		tabContainer = (LinearLayout) findViewById(R.id.layout_scroller);
		tabContainerWeighted = (LinearLayout) findViewById(R.id.layout_tabs);
		loadingView = findViewById(R.id.loading);
		emptyView = findViewById(R.id.empty_layout);
		emptyView.setOnClickListener(new RetryClickListener(this));
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.alpha_out);
	}

	public final void fetchMessages() {
		emptyView.setVisibility(View.GONE);
		if (categories == null || categories.isEmpty()) {
			loadingView.setVisibility(View.VISIBLE);
		}
		new Thread(new MenuLoader(this)).start();
	}

	public final void loadCachedCategories() {
		List<MessageCenterMenu> tempCategories = messageDb
				.getCategories(userId);
		// An empty cache leaves categories untouched, and the screen waits for the server.
		if (tempCategories == null || tempCategories.isEmpty()) {
			return;
		}

		categories.clear();
		categories.addAll(tempCategories);
		rebuildTabs();
	}

	@SuppressLint("HandlerLeak")
	private class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Synchronized on the activity while categories is read and replaced.
			case 1:
				synchronized (MessageCenterActivity.this) {
					loadingView.setVisibility(View.GONE);
					List<MessageCenterMenu> serverCategories = (List<MessageCenterMenu>) msg.obj;
					// A null or empty server list keeps the current tabs; the loading view is
					// already hidden.
					if (serverCategories == null || serverCategories.isEmpty()) {
						break;
					}
					boolean needUpdate = false;
					// Nothing is shown yet, so the server list is adopted as is and each category
					// is stored.
					if (categories.isEmpty()) {
						categories.addAll(serverCategories);
						rebuildTabs();
						for (MessageCenterMenu cat : categories) {
							messageDb.addCategory(cat);
						}
					} else {
						// Order matters: the lists are compared pairwise by index. For example,
						// local [A,B] against server [B,A] differs at index 0 and triggers an
						// update even though the set of categories is the same.
						if (categories.size() != serverCategories.size()) {
							needUpdate = true;
						} else {
							// 比较两个数据的差异，如果有差异，需要更新数据库
							for (int i = 0; i < categories.size(); i++) {
								MessageCenterMenu lc = categories.get(i);
								MessageCenterMenu sc = serverCategories.get(i);
								if (!isSameCategory(lc, sc)) {
									needUpdate = true;
									break;
								}
							}
						}

						if (needUpdate) {
							// Replaces the user's stored categories with the server list, then
							// rebuilds the tabs from it.
							messageDb.deleteCategories(userId);
							for (MessageCenterMenu cat : serverCategories) {
								messageDb.addCategory(cat);
							}

							for (int i = 0; i < categories.size(); i++) {
								MessageCenterMenu lc = categories.get(i);
								for (int j = 0; j < serverCategories.size(); j++) {
									MessageCenterMenu sc = serverCategories
											.get(j);
									if (lc.getId() == sc.getId()) {
										break;
									}
								}
							}
							categories.clear();
							categories.addAll(serverCategories);
							rebuildTabs();
						}
					}
				}

				break;
			// The error is shown only when no tabs exist, so a failed refresh keeps cached tabs
			// without a message.
			case 2:
				loadingView.setVisibility(View.GONE);
				if (categories == null || categories.isEmpty()) {
					if (msg.obj != null) {
						Toast.makeText(MessageCenterActivity.this,
								(String) msg.obj, Toast.LENGTH_SHORT).show();
					}
					emptyView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	public final void rebuildTabs() {
		clearTabs();	
		if (categories != null && !categories.isEmpty()) {
			addTabs(tabContainer);
			mHandler.post(new ActivityRefresher(this));
		}
	}

	public final void clearTabs() {
		if (tabContainer != null) {
			tabContainer.removeAllViews();
		}
		if (tabContainerWeighted != null) {
			tabContainerWeighted.removeAllViews();
		}
		
		if (tabViews != null) {
			tabViews.clear();
		}

		if (tabTitles != null) {
			tabTitles.clear();
		}

		if (tabWidths != null) {
			tabWidths.clear();
		}
		if (fragments != null) {
			fragments.clear();
			if (viewPager != null) {
				// An adapter over the now-empty list makes the pager drop its old pages.
				viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
			}
		}
		currentPage = 0;
	}

	/**
	 * The first tab starts highlighted. Each tab's listener keeps its own index, so a tap selects
	 * the matching pager page.
	 */
	public final void addTabs(LinearLayout tabRoot) {
		tabContainer.removeAllViews();
		tabContainerWeighted.removeAllViews();
		tabViews.clear();
		tabTitles.clear();
		
		for (int i = 0; i < categories.size(); i++) {
			MessageCenterMenu cat = categories.get(i);
			View tabView = inflater.inflate(R.layout.message_category_item,
					null);
			TextView textView = (TextView) tabView
					.findViewById(R.id.menuName);
			if (i == 0) {
				tabView.setBackgroundResource(R.drawable.brand_tab_selected);
				textView.setTextAppearance(this, R.style.smallWhite);
			}
			textView.setText(cat.getName());

			tabViews.add(tabView);
			tabTitles.add(textView);
			tabView.setOnClickListener(new TabClickListener(i));
			tabRoot.addView(tabView);
		}
		tabRoot.postInvalidate();
	}

	/**
	 * Builds one fragment per tab, with categories.get(i) as its "category" argument. This relies
	 * on tabViews and categories having the same length.
	 */
	public final void setupFragments() {
		currentPage = 0;
		fragments.clear();
		
		for (int i = 0; i < tabViews.size(); i++) {
			MessageListFragment f = new MessageListFragment();
			Bundle args = new Bundle();
			args.putSerializable("category", categories.get(i));
			f.setArguments(args);
			fragments.add(f);
		}

		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions outside the tab list are ignored.
			if (position < 0 || position >= tabViews.size()) {
				return;
			}
			// If calculateWidths has not filled tabWidths, they are measured here on first use.
			if (tabWidths == null || tabWidths.isEmpty()) {
				scrollViewWidth = tabScrollView.getWidth();
				tabWidths = new ArrayList<Integer>();
				for (int i = 0; i < tabViews.size(); i++) {
					tabWidths.add(tabViews.get(i).getWidth());
				}
			}
			// 调整顶部标签的位置
			if (position > currentPage) {
				int tabWidth = 0;
				for (int i = 0; i <= position; i++) {
					tabWidth += tabWidths.get(i);
				}
				if (position < tabViews.size() - 1) {
					tabWidth += tabWidths.get(position + 1) / 2;
				}
				if (tabWidth > scrollViewWidth) {
					tabScrollView
							.smoothScrollTo(tabWidth - scrollViewWidth, 0);
				}
			} else {
				int tabWidth = 0;
				for (int i = 0; i < position; i++) {
					tabWidth += tabWidths.get(i);
				}
				if (position > 0) {
					tabWidth -= tabWidths.get(position - 1) / 2;
				}
				if (tabWidth < scrollViewWidth) {
					tabScrollView.smoothScrollTo(tabWidth, 0);
				}
			}
			// Every tab is reset to the normal style before the selected one is highlighted.
			for (int i = 0; i < tabViews.size(); i++) {
				tabViews.get(i).setBackgroundResource(R.drawable.brand_tab_normal);
				tabTitles.get(i).setTextAppearance(MessageCenterActivity.this,
						R.style.small);
			}
			tabViews.get(position).setBackgroundResource(R.drawable.brand_tab_selected);
			tabTitles.get(position).setTextAppearance(MessageCenterActivity.this,
					R.style.smallWhite);

			currentPage = position;
		}
	}

	private class TabClickListener implements View.OnClickListener {

		public int tabIndex;

		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View view) {
			viewPager.setCurrentItem(tabIndex, true);
		}

	}

	private class TabPagerAdapter extends FragmentPagerAdapter {
		public List<Fragment> fragments;

		public TabPagerAdapter(FragmentManager fragmentManager,
				List<Fragment> fragments) {
			super(fragmentManager);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Uses the identity hash so that fragments in a rebuilt list get new ids.
		 * FragmentPagerAdapter tags fragments by item id, so this keeps it from reusing old
		 * fragments held by the FragmentManager.
		 */
		@Override
		public long getItemId(int position) {
			return System.identityHashCode(fragments.get(position));
		}

	}
	
	public void showPopup() {
		View view = inflater.inflate(R.layout.manage_subscribed_message, null);
		TextView unsubscribeBtn = (TextView) view.findViewById(R.id.unsubscribe_btn);
		unsubscribeBtn.setText(R.string.unsubscribe_message);
		// Focusable, and together with the background drawable and the outside-touchable flag
		// below, a tap outside the popup closes it.
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		popup.setOutsideTouchable(true);
		popup.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
	}
	
	public void dismissPopup() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
	
	/**
	 * Reads the views' actual widths, so it needs the tabs to have been laid out, or every width
	 * is 0. For example, a 720 viewport with 4 tabs gives an average of 180. A widest tab of 150
	 * needs 600, which fits, so the weighted row is used; a widest tab of 200 keeps scrolling.
	 */
	public final void calculateWidths() {
		tabWidths.clear();
		scrollViewWidth = tabScrollView.getWidth();
		double totalWidth = scrollViewWidth;
		double tabCount = tabViews.size();
		// 每个标签平均可占的宽度
		int averageWidth = (int) Math.ceil(totalWidth / tabCount);
		int maxTabWidth = 0;
		for (View tabView : tabViews) {
			maxTabWidth = Math.max(maxTabWidth, tabView.getWidth());
			tabWidths.add(tabView.getWidth());
		}
		int requiredWidth = tabViews.size() * maxTabWidth;
		if (maxTabWidth <= averageWidth && requiredWidth <= tabScrollView.getWidth()) {
			// 所有标签都放得下时，改用等分宽度的布局，不再滚动
			tabScrollView.setVisibility(View.GONE);
			tabContainerWeighted.setWeightSum(tabViews.size());
			// Re-inflates the tabs into the weighted row, which replaces tabViews and resets the
			// highlight to the first tab. tabWidths keeps the widths measured above.
			addTabs(tabContainerWeighted);
			for (View tabView : tabViews) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				// Zero width with weight 1 gives every tab an equal share of the weight sum.
				layoutParams.width = 0;
				layoutParams.weight = 1.0F;
				tabView.setLayoutParams(layoutParams);
			}
			tabContainerWeighted.setVisibility(View.VISIBLE);
			tabContainerWeighted.invalidate();
		} else {
			tabContainerWeighted.setVisibility(View.GONE);
			tabScrollView.setVisibility(View.VISIBLE);
			tabScrollView.invalidate();
		}
		// Fragments are built in both branches, and only after the tab views are final.
		setupFragments();
	}
	
	/**
	 * Two categories match only when id, name and unitId are all equal. lc's name must not be
	 * null.
	 */
	public final boolean isSameCategory(MessageCenterMenu lc, MessageCenterMenu sc) {
		if (lc.getId() != sc.getId()) {
			return false;
		}
		if (!lc.getName().equals(sc.getName())) {
			return false;
		}
		if (lc.getUnitId() != sc.getUnitId()) {
			return false;
		}
		return true;
	}
}
