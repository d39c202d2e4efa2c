/*
 * Hosts a four-tab pager of NewestLibsFragment, RankingFragment, ImageUploadFragment and
 * MyImagesFragment under a title bar whose buttons change with the current tab. The activity adds
 * BeautifulLibPagerFragment on creation. The fragment reports page changes back through
 * onIndexChanged, which hides every control and shows the set for that index. The activity also
 * binds LoginService and hands the binder to the fragment, which uses it to gate two tabs behind a
 * login check. Title-bar clicks act on the upload tab or open web pages, and a result from the
 * rule page can move the pager to the upload tab.
 */
package com.gartetor.ui;

import com.gartetor.R;
import com.belvoro.DaYiLib.DaYiWebAppViewerActivity;
import app.base.BaseFragmentActivity;
import app.base.util.Logger;
import app.course.download.OpenCourseRecommendFragment;
import app.image.fragment.PagerFragment;
import app.library.gallery.ImageLoadListener;
import app.library.gallery.ImageUploadFragment;
import app.library.gallery.MyImagesFragment;
import app.library.gallery.NewestLibsFragment;
import app.library.gallery.RankingFragment;
import app.home.IndexCallback;
import app.util.ToastUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartetor.document.WebViewerParams;
import com.gartetor.school.LoginService;

/**
 * 学生自己发布漂亮图书馆
 * 
 */
public class BestBeatifulLibActivity extends BaseFragmentActivity implements IndexCallback, View.OnClickListener, ImageUploadFragment.UploadCallback {
	public TextView titleView = null;
	public View contentView = null;
	public Button firstButton = null;
	public Button secondButton = null;
	public Button closeButton = null;
	public ImageView ruleButton = null;
	public ImageView awardButton;
	public String activityTag = BestBeatifulLibActivity.class.getName().toString();
	public LoginService.LoginBinder loginBinder;
	public LoginServiceConnection serviceConnection;
	/**
	 * Mirrors the last index passed to onIndexChanged; it starts at 0 to match the first tab.
	 */
	public int currentPage = 0;
	public BeautifulLibPagerFragment pagerFragment = null;
	public ImageUploadFragment.MarkerInterface pageListener = null;
	public FragmentTransaction transaction = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2457 is the request code used when the rule page is started for a result. Only a result
		// with isAction true moves the pager to page 2, the ImageUploadFragment tab; a null intent
		// or a false flag does nothing. Every other request code goes to the fragment, which
		// passes it on to the visible tab.
		if (requestCode == 2457) {
			if (null != data && data.getBooleanExtra("isAction", false)) {
				pagerFragment.selectPage(2);
			}
		} else {
			pagerFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 显示控件
	public final void showView(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	// 绑定控件
	public final void bindViews() {
		// All five clickable controls share this activity as their listener, and onClick tells
		// them apart by view id.
		contentView = findViewById(R.id.mcloigin_listshare_headtab);
		firstButton = (Button) findViewById(R.id.btnRefresh);
		secondButton = (Button) findViewById(R.id.review_view);
		closeButton = (Button) findViewById(R.id.btnClose);
		ruleButton = (ImageView) findViewById(R.id.share_setting);
		awardButton = (ImageView) findViewById(R.id.checkA);
		titleView = (TextView) findViewById(R.id.tvTitle);
		closeButton.setOnClickListener(this);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		ruleButton.setOnClickListener(this);
		awardButton.setOnClickListener(this);
	}

	// 隐藏页面所有功能
	public final void hideControls() {
		// Hides every control except contentView, so that onIndexChanged starts from a bare bar
		// and shows only what the new index needs.
		hideView(firstButton);
		hideView(secondButton);
		hideView(closeButton);
		hideView(ruleButton);
		hideView(ruleButton);
		hideView(titleView);
		hideView(awardButton);
	}

	public final void hideView(View view) {
		if (view.getVisibility() != View.GONE) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.exit_normal, R.anim.exit_slide_out_right);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnClose) {
			this.finish();
		} else if (id == R.id.review_view) {
			// review_view triggers the upload tab's submit, and btnRefresh below hides its popup.
			// Both act on thirdTab, which exists only after the pager has created page 2.
			this.pagerFragment.reloadThirdTab();
		} else if (id == R.id.btnRefresh) {
			pagerFragment.refreshThirdTab();
		} else if (id == R.id.btnClose) {
			this.finish();
		} else if (id == R.id.checkA) {
			// The award button and the rule button both open DaYiWebAppViewerActivity with a
			// WebViewerParams extra. Only the rule page is started for a result, so only it can
			// send the pager to the upload tab.
			Intent intent = new Intent(BestBeatifulLibActivity.this, DaYiWebAppViewerActivity.class);
			WebViewerParams params = new WebViewerParams();
			params.setUrl("http://mobile.library.example/publish.html");
			params.setTitle("获奖信息");
			params.setPage(1);
			intent.putExtra("webViewerParams", params);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
		} else if (id == R.id.share_setting) {
			Intent intent = new Intent(BestBeatifulLibActivity.this, DaYiWebAppViewerActivity.class);
			WebViewerParams params = new WebViewerParams();
			params.setUrl("http://mobile.library.example/rule.html");
			params.setTitle("活动详情");
			params.setPage(1);
			intent.putExtra("webViewerParams", params);
			startActivityForResult(intent, 2457);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_activity);
		this.bindViews();
		FragmentManager fragmentManager = getSupportFragmentManager();
		pagerFragment = new BeautifulLibPagerFragment();
		transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.content, pagerFragment, "BestBeatifulLibActivity").commit();
		// Sets up the title bar for tab 0 before any page-selected callback arrives.
		this.onIndexChanged(0);
		serviceConnection = new LoginServiceConnection();
		// Flags of 0 leave out BIND_AUTO_CREATE, so the binder arrives only while LoginService is
		// running for another reason; until then loginBinder stays null.
		bindService(new Intent(this, LoginService.class), serviceConnection, 0);
	}

	@Override
	public void onDestroy() {
		unbindService(serviceConnection);
		super.onDestroy();
	}

	@Override
	public void onError(int resId) {
		ToastUtils.showResource(BestBeatifulLibActivity.this, resId);
	}

	class LoginServiceConnection implements ServiceConnection {
		public LoginServiceConnection() {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Stores the binder and passes it to the pager fragment, where interceptTab uses it
			// for the login check.
			loginBinder = (LoginService.LoginBinder) service;
			pagerFragment.setLoginBinder(loginBinder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	@Override
	public void onIndexChanged(int index) {
		// Example: index 2 hides everything, then shows secondButton, closeButton and titleView.
		// Indexes 0 and 1 show the rule button instead, and 3 shows the award button. Any other
		// index leaves every control except contentView hidden.
		hideControls();
		currentPage = index;
		Logger.debug("pager", "currentPage >>>>>>>>>> :" + currentPage);
		switch (currentPage) {
		case 0:
		case 1:
			showView(contentView);
			showView(closeButton);
			showView(titleView);
			showView(ruleButton);
			titleView.setText(R.string.share_title);
			break;
		case 2:
			showView(secondButton);
			showView(closeButton);
			showView(titleView);
			titleView.setText(R.string.share_title);
			break;
		case 3:
			showView(contentView);
			showView(closeButton);
			showView(titleView);
			showView(awardButton);
			titleView.setText(R.string.share_title);
			break;
		}
	}

	/**
	 * Created directly by the activity. host is filled in onAttach and loginBinder later by the
	 * service connection, so either can be null for a while.
	 */
	@SuppressLint("ValidFragment")
	public static class BeautifulLibPagerFragment extends PagerFragment {
		public LoginService.LoginBinder loginBinder;
		public View pagerView = null;
		public NewestLibsFragment firstTab = null;
		public ImageUploadFragment thirdTab = null;
		public RankingFragment secondTab = null;
		public MyImagesFragment fourthTab = null;
		public IndexCallback host;
		/**
		 * Set by TabCallback.refreshRanking and cleared once the ranking tab refreshes on its next
		 * selection.
		 */
		public boolean pendingReload = false;

		public BeautifulLibPagerFragment() {
			super();
		}

		@Override
		public int getEmptyViewResId() {
			return 0;
		}

		@Override
		public int getTitleResId() {
			return 0;
		}

		@Override
		public int getLayoutResId() {
			return R.layout.fragment_layout;
		}

		public void setLoginBinder(LoginService.LoginBinder service) {
			this.loginBinder = service;
		}

		@Override
		public boolean interceptTab(int checkedId) {
			if (checkedId == R.id.leftPage || checkedId == R.id.rightPage) {
				if (null != loginBinder) {
					return !loginBinder.ensureLogin(this.getActivity());
				}
			}
			return true;
		}

		@Override
		public PagerAdapter createAdapter(Fragment fragment) {
			return new TabPagerAdapter(fragment.getChildFragmentManager());
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int radioButtonId) {
			super.onCheckedChanged(group, radioButtonId);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			super.onPageScrolled(arg0, arg1, arg2);
			// Reapplies the scroll lock on every scroll step as well as on selection.
			configurePager(arg0);
		}

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			if (null != host) {
				host.onIndexChanged(position);
			}
			// Example: after refreshRanking sets pendingReload, moving to page 1 calls
			// refreshPager once and clears the flag; later visits to page 1 do not refresh again.
			if (position == 1 && pendingReload) {
				secondTab.refreshPager();
				pendingReload = false;
			}
			configurePager(position);
		}

		public final void configurePager(int position) {
			viewPager.setForbidenScroll(true);
			viewPager.setExpenseOnTouch(true);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			viewPager.setForbidenScroll(true);
			viewPager.setExpenseOnTouch(true);
			viewPager.setOffscreenPageLimit(1);
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			if (activity instanceof IndexCallback) {
				host = (IndexCallback) activity;
			}
		}

		class TabPagerAdapter extends PagerAdapter {

			public TabPagerAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int position) {
				// Pages 0, 2 and 3 build a new fragment on each call and overwrite their field, so
				// each field points at the latest instance, while page 1 reuses secondTab once it
				// exists. Any position past 3 gets an OpenCourseRecommendFragment.
				if (position == 0) {
					firstTab = NewestLibsFragment.newInstance();
					return firstTab;
				} else if (position == 1) {
					if (secondTab == null) {
						secondTab = RankingFragment.newInstance();
					}
					return secondTab;
				} else if (position == 2) {
					thirdTab = ImageUploadFragment.newInstance();
					// This listener lets the upload tab switch pages, reload MyImagesFragment and
					// flag a ranking refresh.
					thirdTab.setUploadListener(new TabCallback());
					return thirdTab;
				} else if (position == 3) {
					fourthTab = MyImagesFragment.newInstance();
					fourthTab.setReloadListener(new TabCallback());
					return fourthTab;
				} else {
					return OpenCourseRecommendFragment.newInstance();
				}

			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			}

			class TabCallback implements ImageLoadListener {

				public TabCallback() {
				}

				@Override
				public void openUploadPage() {
					selectPage(2);
				}

				@Override
				public void reloadMyImages() {
					if (null != fourthTab) {
						fourthTab.loadPage(true);
					}
				}

				// 排行页在下次被选中时刷新
				@Override
				public void refreshRanking(int position) {
					// Besides setting the flag, this informs secondTab at once, so it relies on
					// page 1 having been created already.
					pendingReload = true;
					secondTab.onPageSelected(position);
				}
			}
		}

		public void selectPage(int position) {
			// Scrolls smoothly, and the onPageSelected that follows updates the activity's title
			// bar.
			viewPager.setCurrentItem(position, true);
		}

		public void refreshThirdTab() {
			thirdTab.hidePopup();
		}

		public void reloadThirdTab() {
			thirdTab.submit();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only the tab at the current position gets the result, and only if its fragment has
			// been created; no other tab receives it.
			int position = viewPager.getCurrentItem();
			if (position == 0 && null != firstTab) {
				firstTab.onActivityResult(requestCode, resultCode, data);
			}
			if (position == 1 && null != secondTab) {
				secondTab.onActivityResult(requestCode, resultCode, data);
			}
			if (position == 2 && null != thirdTab) {
				thirdTab.onActivityResult(requestCode, resultCode, data);
			}
			if (position == 3 && null != fourthTab) {
				fourthTab.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
