/*
 * Hosts a four-page course pager plus header and bottom bars that change with the selected page.
 * Categories load through a NamedInfoTask whose callbacks rebuild the shared categories list, and
 * the CategoryAdapter grid reads that list directly; picking a category reloads the pager's list
 * page. Page changes arrive in onIndexChanged, which leaves any select mode of the previous page,
 * records tabIndex and toggles header buttons. tabIndex then decides what the manage, back, count
 * and system back actions do. The inner fragment forwards each call to a page fragment its adapter
 * holds, so those calls need that page to exist already.
 */
package com.gartetor.ui;

import app.base.BaseFragmentActivity;
import app.asynctask.AsyncCallback;
import app.course.download.CourseListAdapter.OnSelectionCountListener;
import app.course.download.CourseListFragment2;
import app.course.download.CoursePagerFragment;
import app.course.download.OpenCourseRecommendFragment;
import app.course.download.RecommendListFragment;
import app.image.fragment.PagerFragment;
import app.home.CourseOverlayHider;
import app.home.CourseOverlayShower;
import app.home.CoursePageListener;
import app.home.CourseProgressListener;
import app.home.CourseSpinnerHider;
import app.home.CourseTouchListener;
import app.home.IndexCallback;
import app.rss.task.NamedInfoTask;
import app.util.AppLog;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.NamedInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OpenCourseActivity extends BaseFragmentActivity implements OnClickListener, IndexCallback, OnItemClickListener, AsyncCallback{
	
	public static final String TAG = OpenCourseActivity.class.getSimpleName();
	// views
	public View categoryToggle;
	public TextView categoryText, titleView;
	public ImageView overlay;
	public Button homeButton, manageButton,selectedCountButton,backButton;
	public ImageView searchButton;
	public GridView gridView;
	public CategoryAdapter categoryAdapter;
	public RelativeLayout bottomBar;
	
	// fragments
	public OpenCourseFragment fragment;
	// status
	public List<NamedInfo> categories;
	/**
	 * Set only by onPostExecute and cleared before a retry; until it is true, tapping the category
	 * toggle shows a wait message instead of the grid.
	 */
	public boolean loaded;
	public boolean gridShown;
	/**
	 * When true, a finished load stays silent; onCreate sets it for the startup load, and a retry
	 * from the toggle clears it so the result either opens the grid or reports failure.
	 */
	public boolean firstLoad;
	/**
	 * Shared by edit mode (tab 2) and list mode (tab 3); back handling and tab changes use
	 * tabIndex to decide which of the two to leave.
	 */
	public boolean selectMode;
	public NamedInfoTask loadTask;
	/**
	 * Page last reported to onIndexChanged: 1 shows the category toggle and search, 2 shows the
	 * manage button, and 3 gets the detail page's selection callback.
	 */
	public int tabIndex;
	
	/**
	 * firstLoad is left false here; onCreate sets it just before the first load.
	 */
	public OpenCourseActivity(){
		categories = new ArrayList<NamedInfo>();
		loaded = false;
		gridShown = false;
		selectMode = false;
	}
	
	/**
	 * Every view later touched by the mode switches is fetched here, so this must run after
	 * setContentView and before any click or mode change.
	 */
	public final void initViews(){
		gridView = (GridView) findViewById(R.id.gv_course_category);
		categoryAdapter = new CategoryAdapter();
		gridView.setAdapter(categoryAdapter);
		gridView.setOnItemClickListener(this);
		
		findViewById(R.id.iv_course_overlay).setOnClickListener(this);
		overlay = (ImageView) findViewById(R.id.iv_course_overlay);
		titleView = (TextView) findViewById(R.id.tv_page_title);
		titleView.setText("公开课");
		searchButton = (ImageView) findViewById(R.id.btn_course_search);
		searchButton.setOnClickListener(this);
		manageButton = (Button) findViewById(R.id.btn_course_manage);
		manageButton.setOnClickListener(this);
		categoryToggle = findViewById(R.id.rl_course_category);
		categoryToggle.setOnClickListener(this);
		categoryText = (TextView) findViewById(R.id.tv_course_category);
		homeButton = (Button) findViewById(R.id.btn_book_home);
		homeButton.setText("首页");
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		
		bottomBar =(RelativeLayout) findViewById(R.id.rl_bottom_bar);
		selectedCountButton = (Button) findViewById(R.id.btn_select_count);
		// The bottom bar's count starts at zero until a selection listener reports a number.
		setSelectedCountText(0);
		backButton = (Button) findViewById(R.id.btn_back);
		selectedCountButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		categoryToggle.setOnTouchListener(new CourseTouchListener(this));
	}
	
	/**
	 * selectedCourse is a format string with one integer slot; for count 3 the button shows that
	 * text with 3 filled in.
	 */
	public final void setSelectedCountText(int count){
		String format = getResources().getString(R.string.selectedCourse);
		selectedCountButton.setText(String.format(format, count));
	}
	
	/**
	 * List mode belongs to the detail page (tab 3). Turning it on only swaps the bars; turning it
	 * off also passes false to setScrollable, which makes the detail page leave its own select
	 * mode.
	 */
	public final void setListMode(boolean listMode){
		selectMode = listMode;
		if(!listMode){
			fragment.setScrollable(listMode);
		}
		bottomBar.setVisibility(listMode?View.VISIBLE:View.GONE);
		homeButton.setVisibility(listMode?View.GONE:View.VISIBLE);
		titleView.setVisibility(listMode?View.GONE:View.VISIBLE);
	}
	
	/**
	 * Edit mode belongs to the course page (tab 2) and, unlike list mode, is pushed to the page in
	 * both directions; the manage button hides while the bottom bar is shown.
	 */
	public final void setEditMode(boolean editMode){
		selectMode = editMode;
		fragment.setEditable(editMode);
		manageButton.setVisibility(editMode? View.GONE : View.VISIBLE);
		bottomBar.setVisibility(editMode?View.VISIBLE:View.GONE);
		homeButton.setVisibility(editMode?View.GONE:View.VISIBLE);
		titleView.setVisibility(editMode?View.GONE : View.VISIBLE);
	}
	
	/**
	 * Any earlier task is cancelled and loses its callback before a new one starts with this
	 * activity as its callback.
	 */
	public final void loadCategories() {
		AppLog.debug(TAG, "loadCata " + new Date().toLocaleString());
		releaseLoadTask();
		loadTask = new NamedInfoTask();
		loadTask.setCallback(this);
		loadTask.execute();
	}
	
	/**
	 * Synthetic first entry with id -1: openCategory turns that id into an empty filter, and a
	 * list holding only this entry counts as a failed load.
	 */
	public final void addAllCategory(){
		NamedInfo info = new NamedInfo();
		info.setId(-1);
		info.setName("全部");
		categories.add(info);
	}
	
	public final void showGrid(){
		// The overlay fade-in and the grid's show animation start together, and only from the
		// hidden state.
		if(!gridShown){
			fadeOverlay(true);
			gridShown = true;
			gridView.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.spinner_show);
			gridView.startAnimation(anim);
		}
	}
	
	public final void hideGrid(){
		if(gridShown){
			// gridShown drops before the animation starts, so a second call while the grid is
			// still animating out does nothing.
			gridShown = false;
			fadeOverlay(false);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.spinner_hide);
			anim.setAnimationListener(new CourseSpinnerHider(this));
			gridView.startAnimation(anim);
		}
	}
	
	/**
	 * Both directions run a 500 ms alpha animation on the overlay; the attached listener is handed
	 * this activity for when the animation ends.
	 */
	public final void fadeOverlay(boolean fadeIn) {
		if (fadeIn) {
			AlphaAnimation aa = new AlphaAnimation(0, 1);
			aa.setDuration(500);
			aa.setAnimationListener(new CourseOverlayShower(this));
			overlay.startAnimation(aa);
		} else {
			AlphaAnimation aa = new AlphaAnimation(1, 0);
			aa.setDuration(500);
			aa.setAnimationListener(new CourseOverlayHider(this));
			overlay.startAnimation(aa);
		}
	}
	
	/**
	 * Can be called with no task; a task already cancelled is not cancelled again, but its
	 * callback is always cleared and the field reset.
	 */
	public final void releaseLoadTask() {
		if (loadTask != null) {
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
			loadTask.setCallback(null);
			loadTask = null;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the search launch in onClick; the returned keyWord reloads the
		// list page in mode 1, not the category mode 0 used by openCategory.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			String keyword = data.getStringExtra("keyWord");
			fragment.search(keyword);
		}
	}

	@Override
	public void onBackPressed() {
		// While selecting, back leaves the current tab's mode instead of closing: edit mode on tab
		// 2, list mode on tab 3.
		if(selectMode){
			if (tabIndex == 2) {
				setEditMode(false);
			} else if (tabIndex == 3) {
				setListMode(false);
			}
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_book_home) {
			hideGrid();
			finish();
		} else if (id == R.id.btn_course_manage) {
			// Edit mode is entered only when the course page's hasSelection allows it; on tab 2
			// the page also gets a progress listener bound to this activity.
			if(!fragment.canSelect()) return;
			setEditMode(true);
			if(tabIndex == 2){
				fragment.setListener(new CourseProgressListener(this));
			}
		} else if (id == R.id.btn_course_search) {
			hideGrid();
			AppLog.info(TAG, "btnSearch onclick");
			Intent intent = new Intent(this, OpenCourseSearchActivity.class);
			intent.putExtra("channel", 6);
			startActivityForResult(intent, 0);
		} else if (id == R.id.rl_course_category) {
			// Three cases: still loading shows a wait message; loaded with real categories toggles
			// the grid; loaded with only the synthetic entry reloads with firstLoad false, so
			// onPostExecute opens the grid or reports failure.
			if (loaded) {
				if (categories.size() > 1) {
					if (gridShown) {
						hideGrid();
					} else {
						showGrid();
					}
				}else{
					loaded = false;
					firstLoad = false;
					loadCategories();
				}
			} else {
				ToastUtils.showResource(this, R.string.wait_category);
			}
		} else if (id == R.id.iv_course_overlay) {
			hideGrid();
		} else if (id == R.id.btn_back) {
			if (tabIndex == 2) {
				setEditMode(false);
			} else if (tabIndex == 3) {
				setListMode(false);
			}
		} else if (id == R.id.btn_select_count) {
			// The count button depends on the tab: on tab 2 it calls the course page's
			// refreshCurrent, on tab 3 it ends the detail page's select mode.
			if(tabIndex == 2){
				fragment.confirmSelection();
			}else if(tabIndex == 3){
				fragment.cancelEdit();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_course_layout);
		initViews();
		
		// The fragment is looked up by tag first, so after a recreation the existing instance is
		// put back rather than a second one added.
		fragment = OpenCourseFragment
				.obtainFragment(getSupportFragmentManager(), R.id.fl_open_course_fragment);
		// Set before loading so the startup load fills the list without opening the grid.
		firstLoad = true;
		loadCategories();
		AppLog.debug(TAG, "onCreate");
	}
	
	@Override
	public void onDestroy() {
		if(fragment != null){
			// commitAllowingStateLoss is used because by onDestroy the state may already be saved,
			// and a plain commit would then throw.
			getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
		super.onDestroy();
		AppLog.debug(TAG, "onDestroy");
		releaseLoadTask();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the shared list directly; position 0 is the synthetic entry and gives
		// an unfiltered reload.
		NamedInfo category = (NamedInfo) categoryAdapter.getItem(position);
		categoryText.setText(category.getName());
		hideGrid();
		categoryAdapter.setSelected(position);
		fragment.openCategory(category.getId());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AppLog.debug(TAG, "onPause");
	}

	@Override
	public void onPostExecute(Object result) {
		loaded = true;
		if (!firstLoad) {
			if (categories.size() > 1) {
				showGrid();
			} else {
				ToastUtils.showMessage(this, "获取讲堂分类信息失败");
			}
		}
	}

	@Override
	public void onPreExecute() {
		// Each load starts from the synthetic entry alone; onUpdateProgress then appends
		// categories in the order the task publishes them.
		categories.clear();
		addAllCategory();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.debug(TAG, "onResume");
	}

	@Override
	public void onUpdateProgress(Object result) {
		NamedInfo info = (NamedInfo) result;
		categories.add(info);
	}
	
	/**
	 * Keeps no copy of the categories and reads the activity's list on every call. selectedIndex
	 * starts at 0, the synthetic entry, which matches the list page's initial unfiltered load.
	 */
	class CategoryAdapter extends BaseAdapter{

		public int selectedIndex;
		
		public CategoryAdapter() {
			selectedIndex = 0;
		}

		public void setSelected(int index) {
			selectedIndex = index;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both branches set the selected state and colour; otherwise a
			// reused row could keep another row's highlight.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.rss_category_item, parent, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.tv_content);
			textView.setText(categories.get(position).getName());
			if(position == selectedIndex){
				textView.setSelected(true);
				textView.setTextColor(getResources().getColor(R.color.text_pressed));;
			}else{
				textView.setSelected(false);
				textView.setTextColor(getResources().getColor(R.color.text_gray));
			}
			return convertView;
		}
		
	}
	
	@Override
	public void onIndexChanged(int index) {
		// disable courses selection for tab change
		if(selectMode){
			// Select mode is left using the old tabIndex before it is overwritten; swapping these
			// steps would call the exit for the new tab's mode.
			if(tabIndex == 2){
				setEditMode(false);
			}else if(tabIndex == 3){
				setListMode(false);
			}
		}
		tabIndex = index;
		boolean recommend = index == 1;
		titleView.setVisibility(recommend?View.GONE:View.VISIBLE);
		categoryToggle.setVisibility(recommend?View.VISIBLE:View.GONE);
		searchButton.setVisibility(recommend?View.VISIBLE:View.GONE);
		boolean courseTab = index == 2;
		manageButton.setVisibility(courseTab?View.VISIBLE:View.GONE);
		// If the detail page is still selecting when another tab shows, list mode is left;
		// setListMode(false) makes the title visible, so on tab 1 it is hidden again.
		if(index != 3 && fragment.isSearchShown()){
			setListMode(false);
			titleView.setVisibility(index==1?View.GONE:titleView.getVisibility());
		}
		// Tab 3 gets a fresh selection callback bound to this activity on every visit.
		if (index == 3) {
			fragment.setCallback(new CoursePageListener(this));
		}
	}

	/**
	 * Wraps the pager: each public action delegates to one page held by pagerAdapter, and page
	 * selections go to the host activity through IndexCallback.
	 */
	public static class OpenCourseFragment extends PagerFragment{

		public CoursePagerAdapter pagerAdapter;
		public IndexCallback listener;
		
		/**
		 * Tag under which obtainFragment finds an existing instance; also used as the log tag.
		 */
		public static final String TAG_FRAGMENT = "b";
		
		public OpenCourseFragment() {
	        // Required empty public constructor
	    }
		
		/**
		 * Both branches commit asynchronously, so the returned fragment may not be attached yet
		 * when the caller goes on.
		 */
		public static OpenCourseFragment obtainFragment(FragmentManager fm, int layoutId) {
			OpenCourseFragment fragment = (OpenCourseFragment) fm.findFragmentByTag(TAG_FRAGMENT);
			if (fragment == null) {
				fragment = new OpenCourseFragment();
				AppLog.debug(TAG_FRAGMENT, "onCreate new OpenCourseFragment");
				fm.beginTransaction()
					.add(layoutId, fragment, TAG_FRAGMENT).commit();
			} else {
				AppLog.debug(TAG_FRAGMENT, "onCreate replaces OpenCourseFragment");
				fm.beginTransaction()
					.replace(layoutId, fragment, TAG_FRAGMENT).commit();
			}
			return fragment;
		}
		
		public static String getFragmentTag(){
			return TAG_FRAGMENT;
		}
		
		@Override
		public int getTitleResId() {
			return 0;
		}

		@Override
		public int getEmptyViewResId() {
			return 0;
		}
		
		@Override
		public int getLayoutResId() {
			return R.layout.course_pager_layout;
		}
		
		@Override
		public PagerAdapter<Object> createAdapter(Fragment parent) {
			// Built on the parent's child fragment manager, so the pages are nested inside this
			// fragment.
			pagerAdapter = new CoursePagerAdapter(parent.getChildFragmentManager());
			return pagerAdapter;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			viewPager.setForbidenScroll(true);
			viewPager.setExpenseOnTouch(true);
			AppLog.debug(TAG_FRAGMENT, "onActivityCreated");
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Only an activity implementing IndexCallback receives page changes; otherwise
			// listener stays null and onPageSelected skips the call.
			if(activity instanceof IndexCallback){
				listener = (IndexCallback) activity;
			}
			AppLog.debug(TAG_FRAGMENT, "onAttach");
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			AppLog.debug(TAG_FRAGMENT, "onDestroy " + new Date().toLocaleString());
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
			super.onPageScrolled(position, positionOffset, positionOffsetPx);
			onPageChanged(position);
		}
		
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			if (listener != null) {
				listener.onIndexChanged(position);
			}
			onPageChanged(position);
		}
		
		@Override
		public void onPause() {
			super.onPause();
			AppLog.debug(TAG_FRAGMENT, "onPause " + new Date().toLocaleString());
		}
		
		@Override
		public void onResume() {
			super.onResume();
			AppLog.debug(TAG_FRAGMENT, "onResume " + new Date().toLocaleString());
		}
		
		public final void onPageChanged(int position){
		}
		
		/**
		 * The flag is passed straight to the detail page's setSelectMode.
		 */
		public void setScrollable(boolean scrollable){
			pagerAdapter.getDetailFragment().setSelectMode(scrollable);
		}
		
		public void search(String keyword){
			pagerAdapter.getPageFragment().reload(keyword, 1);
		}

		/**
		 * Id -1, the synthetic entry, reloads with an empty string; any other id is sent as
		 * decimal text, e.g. 12 becomes "12". Both use mode 0.
		 */
		public void openCategory(int categoryId) {
			if(categoryId == -1){
				pagerAdapter.getPageFragment().reload("", 0);;
			}else{
				pagerAdapter.getPageFragment().reload(categoryId+"", 0);
			}
		}

		public void setEditable(boolean editable) {
			pagerAdapter.getSearchFragment().setEditMode(editable);
		}
		
		public boolean canSelect(){
			return pagerAdapter.getSearchFragment().hasSelection();
		}
		
		public void confirmSelection(){
			pagerAdapter.getSearchFragment().refreshCurrent();
		}
		
		public void cancelEdit(){
			pagerAdapter.getDetailFragment().exitSelectMode();
		}
		
		public boolean isSearchShown(){
			// The only delegate that checks for a missing page; it returns false until page 3 has
			// been created.
			return pagerAdapter.getDetailFragment() == null ? false : pagerAdapter.getDetailFragment().isInSelectMode();
		}
		
		/**
		 * setListener targets the course page (tab 2); setCallback below targets the detail page
		 * (tab 3).
		 */
		public void setListener(OnSelectionCountListener listener){
			pagerAdapter.getSearchFragment().setSelectionListener(listener);
		}
		
		public void setCallback(OnSelectionCountListener listener){
			pagerAdapter.getDetailFragment().setSelectionListener(listener);
		}
		
		/**
		 * Page 0 is a fresh recommend fragment that is not kept. Position 2 is the course page, 3
		 * the detail page, and any other position (1) the list page. The list and course page
		 * fields are replaced whenever getItem rebuilds them, while the detail page is created
		 * once and reused.
		 */
		class CoursePagerAdapter extends PagerAdapter<Object> {

			public RecommendListFragment pageFragment;
			public CoursePagerFragment searchFragment;
			public CourseListFragment2 detailFragment;
			
			public CoursePagerAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int position) {
				AppLog.debug(OpenCourseFragment.getFragmentTag(), "getItem " + position + ", " + new Date().toLocaleString());
				if(position == 0){
					return OpenCourseRecommendFragment.newInstance();
				}else if(position == 2){
					searchFragment = (CoursePagerFragment) CoursePagerFragment.newInstance(1);
					return searchFragment;
				}else if(position == 3){
					if(detailFragment == null){
						detailFragment = new CourseListFragment2();
					}
					return detailFragment;
				}else{
					pageFragment = (RecommendListFragment) RecommendListFragment.newInstance("", 0);
					return pageFragment;
				}
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}
			
			public RecommendListFragment getPageFragment() {
				return pageFragment;
			}

			public CoursePagerFragment getSearchFragment() {
				return searchFragment;
			}
			
			public CourseListFragment2 getDetailFragment(){
				return detailFragment;
			}

		}
		
	}
	
	/**
	 * Static accessors that take an instance and hand out its views, list or mode setters;
	 * getSpinner and getPanelView return the same grid, and getTitleView returns the category
	 * label, not the page title.
	 */
	public static void setSelectedCount(OpenCourseActivity activity, int count){
		activity.setSelectedCountText(count);
	}
	
	public static View getToggleView(OpenCourseActivity activity){
		return activity.categoryToggle;
	}
	
	public static TextView getTitleView(OpenCourseActivity activity){
		return activity.categoryText;
	}
	
	public static GridView getSpinner(OpenCourseActivity activity){
		return activity.gridView;
	}
	
	public static GridView getPanelView(OpenCourseActivity activity){
		return activity.gridView;
	}
	
	public static List getCategories(OpenCourseActivity activity){
		return activity.categories;
	}
	
	public static ImageView getOverlay(OpenCourseActivity activity){
		return activity.overlay;
	}
	public static void setSelectMode(OpenCourseActivity activity, boolean listMode){
		activity.setListMode(listMode);
	}
	
}
