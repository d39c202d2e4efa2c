/*
 * Shows a swipeable full-screen gallery of poster entries for one source, with the entries taken
 * from a bound BestBeautifulLibImageService. The activity binds that service and LoginService in
 * onCreate. When the image service connects, its cached list for the source key from the "from"
 * extra replaces the empty items list, the pager adapter is refreshed and a data listener is
 * registered for that key. ImagePagerAdapter builds one PhotoPageFragment per entry, passing only
 * its position, and each fragment reads its entry through the host activity. On back, the current
 * position and whether a like succeeded are returned to the caller.
 */
package com.gartetor.ui;

import com.gartetor.R;
import app.base.BaseFragmentActivity;
import app.share.ShareBeanProvider;
import app.share.SharePopupWindow;
import app.share.model.ShareBean;
import app.cache.AppDirectoryCache;
import app.cache.CachePaths;
import app.home.BookCoverLoadListener;
import app.home.CoverDownloadThread;
import app.home.ServiceCallback;
import app.home.ShareProvider;
import app.home.ToggleAnimationListener;
import app.image.loader.ImageLoaderManager;
import app.image.loader.ImageSize;
import app.login.UserPreferences;
import app.util.AnimUtils;
import app.util.CryptoUtils2;
import app.util.DisplayUtil;
import app.util.NetworkUtils;
import app.download.util.StringUtils;
import app.util.ToastUtils;
import app.common.widget.PhotoViewCallbacks;
import app.ui.widget.ViewHeightAnimation;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.document.BestLibsInfo;
import com.gartetor.school.LoginService;
import com.gartetor.weixin.WxClientApi;
import com.gartetor.widget.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class BestBeautifulLibImageActivity extends BaseFragmentActivity {


	/**
	 * Starts empty and is replaced by the service's list on connect, so the pager shows no pages
	 * until then. Fragments read entries from it by index under the key "bestLibsInfo".
	 */
	private List<Map<String, BestLibsInfo>> items ;

	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;

	private ServiceConnection loginConnection;
	private ServiceConnection imageServiceConnection;

	private String source;

	private final String type = "big";
	private final int mode = 0;

	private LoginService.LoginBinder loginBinder;
	private BestBeautifulLibImageService.ServiceBinder imageServiceBinder;
	
	/**
	 * Set by a fragment after any successful like and returned to the caller as "addToGood". It is
	 * never reset to false within this activity.
	 */
	private boolean addedToGood = false;

	/**
	 * Hands the page the user ended on and the like flag back to the caller before finishing with
	 * a slide animation.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("position", viewPager.getCurrentItem());
		intent.putExtra("addToGood", addedToGood);
		setResult(RESULT_OK, intent);

		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_best_lib_image);
		source = getIntent().getStringExtra("from");
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter's getCount reads this list, so it must exist before the adapter is attached.
		items = new ArrayList<Map<String, BestLibsInfo>>();
		pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		loginConnection = new LoginServiceConnection();
		// Flag 0 binds without creating LoginService, so loginBinder stays null unless that
		// service is already running. In that case addGood skips its login check.
		bindService(new Intent(this, LoginService.class), loginConnection, 0);
		imageServiceConnection = new ImageServiceConnection();
		bindService(new Intent(this, BestBeautifulLibImageService.class),
				imageServiceConnection, BIND_AUTO_CREATE);
	}
	
	/**
	 * Both connections are released here; each was bound exactly once in onCreate.
	 */
	@Override
	public void onDestroy() {
		unbindService(loginConnection);
		unbindService(imageServiceConnection);
		super.onDestroy();
	}


	/**
	 * Loads the source's items only after the service is ready. It then restores the page
	 * requested by the caller and subscribes to later data changes.
	 */
	public class ImageServiceConnection implements ServiceConnection {
		public final BestBeautifulLibImageActivity activity = BestBeautifulLibImageActivity.this;

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			imageServiceBinder = (BestBeautifulLibImageService.ServiceBinder) service;
			// The list comes straight from the service cache for this source key, so it reflects
			// whatever was last stored with putItems.
			items = imageServiceBinder.getItems(source);
			pagerAdapter.notifyDataSetChanged();

			// A "position" extra of -1, or no extra at all, leaves the pager on its first page.
			int position = getIntent().getIntExtra("position", -1);
			if (position != -1) {
				viewPager.setCurrentItem(position);
			}
			// The service keeps one data listener per source, so this replaces any listener
			// registered earlier under the same key.
			imageServiceBinder.addDataListener(source, new ServiceCallback(this));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	}

	/**
	 * Only captures the login binder. addGood null-checks it before use.
	 */
	class LoginServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			loginBinder = (LoginService.LoginBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * One page; reads the activity's items and loginBinder through host(). Static, as the support
	 * library refuses to add a non-static inner fragment.
	 */
	public static class PhotoPageFragment extends Fragment implements View.OnClickListener,
			PhotoViewCallbacks.OnPhotoTapListener {

		/**
		 * getActivity() is null while the fragment is detached, so every host() call assumes the
		 * fragment is attached.
		 */
		private BestBeautifulLibImageActivity host() {
			return (BestBeautifulLibImageActivity) getActivity();
		}

		private ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

		private LinearLayout loadingLayout;
		private ProgressBar progressBar;	
		
		private PhotoView photoView;
		private RelativeLayout overlayLayout;
		private LinearLayout bottomLayout;
		private ImageView backButton, shareButton, likeButton, captionToggle,saveButton;
		private TextView sourceText, codeText, timeText, captionText, likeCountText, descriptionText,  pageIndexText, rankText;

		/**
		 * Receives the like request's result on the main thread. It is exposed through getHandler.
		 */
		private ResultHandler handler;

		private View rootView;
		private int position;
		
		/**
		 * Caption toggle state, flipped by ToggleAnimationListener; the like result sets the
		 * activity's field of the same name.
		 */
		private boolean addedToGood = false;

		/**
		 * True when the entry has no image URL. It switches the page to a text poster and moves
		 * the content into descriptionText.
		 */
		private boolean textOnly;

		private SharePopupWindow shareHelper;
		/**
		 * Built at field initialisation with this fragment, before any views exist.
		 */
		private ShareBeanProvider shareListener = new ShareProvider(this);
		
		private WxClientApi wxApi;
		

		/**
		 * Fills the page once the host exists, because items and loginBinder live on the activity.
		 * The views from onCreateView must already be inflated.
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			handler = new ResultHandler();
			shareHelper = new SharePopupWindow(getActivity(), shareListener);
			wxApi = WxClientApi.getInstance(getActivity());
			wxApi.registerApp();
			position = getArguments().getInt("position");
			// The page number is 1-based: position 0 of 10 items shows "1/10".
			pageIndexText.setText(position + 1 + "/" + host().items.size());
			BestLibsInfo info = host().items.get(position).get(
					"bestLibsInfo");

			// The share button stays hidden until showBitmap has a bitmap and the entry's
			// getCheckMsg() is 1.
			shareButton.setVisibility(View.GONE);
			if (StringUtils.isBlank(info.getImageUrl())) {
				loadingLayout.setVisibility(View.GONE);
				// textOnly
				photoView.setBackgroundResource(R.drawable.bg_poster_text_only);
				photoView.setScaleType(ImageView.ScaleType.FIT_XY);
				textOnly = true;
				saveButton.setVisibility(View.GONE);
			} else {
				textOnly = false;
				photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// The "{type}" placeholder in the URL is replaced with the host's "big" type, and
				// the cache path is derived from the same type.
				String path = info.getImageUrl().replace("{type}",
						host().type);
				int screenWidth = DisplayUtil.getScreenWidthPx(getActivity().getApplicationContext()), screenHeight = DisplayUtil
						.getScreenHeightPx(getActivity().getApplicationContext());
				String cachePath = CachePaths.getPrefixedImagePath(path, host().type);
				// A copy already in the cache is decoded scaled to the screen and shown at once.
				// Otherwise BookCoverLoadListener downloads it, given the cache path to use.
				Bitmap bitmap = imageLoader.loadBitmapScaled(cachePath,
						new ImageSize(screenWidth, screenHeight));
				if (bitmap != null) {
					showBitmap(bitmap);
				} else {
					BookCoverLoadListener listener = new BookCoverLoadListener(this, cachePath);
					imageLoader.loadImage(path, listener);
				}
			}

			// Text-only pages show the content inline. Image pages put it in the caption panel and
			// run the toggle animation once on creation.
			if (!StringUtils.isBlank(info.getContent())) {
				if(textOnly){
					descriptionText.setText(info.getContent());
					descriptionText.setVisibility(View.VISIBLE);
					captionToggle.setVisibility(View.GONE);
				}else{
					captionText.setText(info.getContent());
					captionToggle.setVisibility(View.VISIBLE);
					toggleCaption();
				}
			} else {
				descriptionText.setVisibility(View.GONE);
				captionToggle.setVisibility(View.GONE);
			}

			// The label is built from the school name, then three spaces and the user name when
			// one exists. With source "my", the stored name of the logged-in user replaces the
			// entry's user name.
			StringBuffer sourceValue = new StringBuffer("来自：");
			if (!StringUtils.isBlank(info.getSchoolName())) {
				sourceValue.append(info.getSchoolName());
			}
			if (!StringUtils.isBlank(info.getUserName())) {
				if(host().source.equals("my")){
					sourceValue.append("   "+UserPreferences.getName(getActivity().getApplicationContext()));
				}else{
					sourceValue.append("   "+info.getUserName());
				}
			}
			sourceText.setText(sourceValue);
			sourceText.setVisibility(View.VISIBLE);
			
			if (!StringUtils.isBlank(info.getOrders())) {
				rankText.setText("排名：" + info.getOrders());
				rankText.setVisibility(View.VISIBLE);
			} else {
				rankText.setVisibility(View.GONE);
			}

			if (!StringUtils.isBlank(info.getNumber())) {
				codeText.setText("编号：" + info.getNumber());
				codeText.setVisibility(View.VISIBLE);
			} else {
				codeText.setVisibility(View.GONE);
			}

			long insertTime = info.getInsertTime();
			// A zero or negative insert time hides the time row.
			if (insertTime > 0) {
				// Insert time is in milliseconds and the span passed on is in whole seconds.
				long span = (System.currentTimeMillis() - insertTime) / 1000;
				String timeAgo = formatTimeAgo(span);
				timeText.setText("时间：" + timeAgo);
				timeText.setVisibility(View.VISIBLE);

			} else {
				timeText.setVisibility(View.GONE);
			}

			likeCountText.setText(info.getGoodSize() + "");
		}

		/**
		 * Picks the largest unit the span reaches, using 30-day months and 360-day years. For
		 * example, 7200 s gives 2 hours, 90000 s gives 1 day and 31104000 s gives 1 year.
		 */
		private String formatTimeAgo(long span) {
			if (span < 60) {
				return "刚刚";
			} else if (span < 60 * 60) {
				int minutes = (int) span / 60;
				return minutes + "分钟前";
			} else if (span < 60 * 60 * 24) {
				int hours = (int) (span / (60 * 60));
				return hours + "小时前";
			} else if (span < 60 * 60 * 24 * 30) {
				// The cast applies to span before the division. This is harmless here because span
				// is below 2592000 in this branch.
				int days = (int) span / (60 * 60 * 24);
				return days + "天前";
			} else if (span < 60 * 60 * 24 * 30 * 12) {
				int months = (int) (span / (60 * 60 * 24 * 30));
				return months + "月前";
			} else {
				int years = (int) (span / (60 * 60 * 24 * 30 * 12));
				return years + "年前";
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_best_lib_photo, null);

			photoView = (PhotoView) rootView.findViewById(R.id.photoview);
			overlayLayout = (RelativeLayout) rootView
					.findViewById(R.id.overlayLayout);
			bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
			backButton = (ImageView) rootView
					.findViewById(R.id.back);
			shareButton = (ImageView) rootView
					.findViewById(R.id.share_button);
			likeButton = (ImageView) rootView
					.findViewById(R.id.like_button);
			
			saveButton = (ImageView) rootView
					.findViewById(R.id.save_button);
			captionToggle = (ImageView) rootView
					.findViewById(R.id.caption);
			
			sourceText = (TextView) rootView.findViewById(R.id.source);
			codeText = (TextView) rootView.findViewById(R.id.code);
			timeText = (TextView) rootView.findViewById(R.id.time);
			captionText = (TextView) rootView.findViewById(R.id.photo_caption);
			loadingLayout = (LinearLayout) rootView
					.findViewById(R.id.loading_layout);
			// The loading overlay starts visible and is hidden by showBitmap or by the text-only
			// branch.
			loadingLayout.setVisibility(View.VISIBLE);
			likeCountText = (TextView) rootView.findViewById(R.id.like_count);
			descriptionText = (TextView) rootView.findViewById(R.id.description);
			
			pageIndexText = (TextView) rootView.findViewById(R.id.page_index);
			rankText = (TextView) rootView.findViewById(R.id.rank);

			progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);
			
			photoView.setOnClickListener(this);
			photoView.setOnPhotoTapListener(this);

			backButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			likeButton.setOnClickListener(this);
			captionToggle.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			return rootView;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Clearing the drawable drops the view's reference to the bitmap when the fragment
			// goes away.
			if (photoView != null) {
				photoView.setImageDrawable(null);
			}
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back) {
				getActivity().onBackPressed();
			} else if (id == R.id.share_button) {
				shareHelper.show();
			} else if (id == R.id.like_button) {
				addGood();
			} else if (id == R.id.caption) {
				toggleCaption();
			}else if (id == R.id.save_button) {
				saveImage();
			}
		}

		/**
		 * The order is: network check, then login check, then the request. The like button is
		 * swapped for a spinner until ResultHandler restores it.
		 */
		private void addGood() {
			if (!NetworkUtils
					.isNetworkAvailable(getActivity().getApplicationContext())) {
				ToastUtils.showNoNetwork(getActivity().getApplicationContext());
				return;
			}

			// A true result from ensureLogin stops the like here, and the user must press like
			// again afterwards.
			if (host().loginBinder != null && host().loginBinder.ensureLogin(getActivity())) {
				return;
			}

			BestLibsInfo info = host().items.get(position).get(
					"bestLibsInfo");

			String url = CryptoUtils2.buildUrl("http://mc.m.example/apis/activity/addGoodPoster.jspx", new String[] { "uid",
					"posterId" }, new String[] { UserPreferences.getUid(getActivity()),
					info.getId() + "" });
			likeButton.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// CoverDownloadThread runs the request off the main thread with this fragment. The
			// result comes back through getHandler.
			sendRequest(url);
		}

		
		public class ResultHandler extends Handler {

			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 is handled. It restores the like button and always shows the
				// returned text as a toast.
				if (msg.what == 0) {
					likeButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					
					String message = (String) msg.obj;
					// A leading "$" marks success. All "$" characters are stripped before the
					// toast, and the like count rises by one in both the view and the shared
					// entry, so pages rebuilt later show it.
					if (message.startsWith("$")) {
						message = message.replace("$", "");
						host().addedToGood = true;
						BestLibsInfo info = host().items.get(position)
								.get("bestLibsInfo");
						int likeCount = info.getGoodSize();
						likeCountText.setText((++likeCount) + "");
						info.setGoodSize(likeCount);
					}
					ToastUtils.showMessage(getActivity().getApplicationContext(), message);
				}
			}
		}

		
		/**
		 * Copies the cached image file, not the decoded bitmap, into the app's
		 * "beautiful_library_photo" directory as school_user_number.jpg. It then registers the
		 * copy with the system gallery.
		 */
		private void saveImage() {
			BestLibsInfo info = host().items.get(position).get(
					"bestLibsInfo");
			
			StringBuffer prefix = new StringBuffer(info.getSchoolName()
					.toString()), name = prefix.append("_")
					.append(info.getUserName()).append("_")
					.append(info.getNumber()).append(".jpg");

			File dir = AppDirectoryCache.getInstance().getDirectory("beautiful_library_photo");//相册存放路径
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			String path = info.getImageUrl().replace("{type}",
					host().type);
			
			String cachePath = CachePaths.getPrefixedImagePath(path, host().type);
			// The cached bitmap is decoded only to prove that a cached copy exists. The copy
			// itself reads the cache file.
			Bitmap bitmap = imageLoader.loadBitmapScaled(cachePath,
					new ImageSize(DisplayUtil.getScreenWidthPx(getActivity().getApplicationContext()), DisplayUtil
							.getScreenHeightPx(getActivity().getApplicationContext())));

			if (StringUtils.isBlank(info.getImageUrl()) || bitmap == null) {
				ToastUtils.showMessage(getActivity().getApplicationContext(), "暂无图片");
			} else {
				if (bitmap != null) {
					String imgPath =  path;
					String filePath = CachePaths.getPrefixedImagePath(imgPath,host().type);
					// Saving proceeds only while external storage is mounted.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						String afPath = dir.getAbsolutePath() + "/" + name;
						
						if (!StringUtils.isBlank(filePath) && !StringUtils.isBlank(afPath)) {
							File cf = new File(filePath);
							File af = new File(afPath);
							// An existing file with the same name counts as already saved, and the
							// success toast is shown without copying.
							if(af.exists()){
								ToastUtils.showMessage(getActivity().getApplicationContext(), "图片已成功保存为"+afPath);
								return;
							}
							if (af.exists() == false) {
								try {
									FileUtils.copyFile(cf, af);
									try {
										// A failure to register with the media store is only
										// logged, so the success toast still follows the copy.
										MediaStore.Images.Media.insertImage(
												getActivity().getContentResolver(),
												af.getAbsolutePath(), af.getName(), "");
									} catch (Exception e) {
										e.printStackTrace();
									}
									ToastUtils.showMessage(getActivity().getApplicationContext(), "图片已成功保存为"+afPath);
								} catch (Exception ex) {
									System.err.println(ex);
									ex.printStackTrace();
									ToastUtils.showMessage(getActivity().getApplicationContext(), "图片保存失败");
								}
							}
						}
					}
				}
			}
		}
		
		/**
		 * Runs the height animation on the bottom panel. ToggleAnimationListener receives this
		 * fragment and flips the caption state when the animation ends.
		 */
		private void toggleCaption() {
			ViewHeightAnimation animation = new ViewHeightAnimation(bottomLayout,
					500, DisplayUtil.dpToPx(getActivity().getApplicationContext(), 150.0F));
			animation.setAnimationListener(new ToggleAnimationListener(this));
			bottomLayout.startAnimation(animation);
		}

		/**
		 * Returns null when the entry is missing. Otherwise the subject is the content cut to 140
		 * characters, or the default subject string when the content is blank.
		 */
		private ShareBean createShareData() {
			ShareBean mShareBean = null;
			String content = "";
			BestLibsInfo info = host().items.get(position).get(
					"bestLibsInfo");
			if (info == null) {
				return mShareBean;
			}

			if (info.getContent() != null && info.getContent().length() > 140) {
				content = info.getContent().substring(0, 140);
			} else {
				content = info.getContent();
			}

			mShareBean = new ShareBean();
			mShareBean.setType(7);
			if (StringUtils.isBlank(content)) {
				mShareBean.setSubject(getResources().getString(
						R.string.best_lib_share_subject));
			} else {
				mShareBean.setSubject(content);
			}
			mShareBean.setContent("");
			
			// The same URL serves as the shared link and the remote image, and its cache path
			// serves as the local image.
			String path = info.getImageUrl().replace("{type}",
					host().type);
			
			mShareBean.setUrl(path);

			mShareBean.setImgPath(path);
			mShareBean.setLocalImgPath(CachePaths.getPrefixedImagePath(path, host().type));

			return mShareBean;
		}
		
		private void sendRequest(String url) {
			new CoverDownloadThread(this, url).start();
		}

		/**
		 * Static accessors give code outside the fragment access to its private handler, share
		 * data, caption toggle, toggle state and bitmap display.
		 */
		public static Handler getHandler(PhotoPageFragment f) {
			return f.handler;
		}

		public static ShareBean getShareData(PhotoPageFragment f) {
			return f.createShareData();
		}

		public static ImageView getCaptionToggle(PhotoPageFragment f) {
			return f.captionToggle;
		}

		public static boolean isAddedToGood(PhotoPageFragment f) {
			return f.addedToGood;
		}

		public static void setAddedToGood(PhotoPageFragment f, boolean addedToGood) {
			f.addedToGood = addedToGood;
		}

		public static void showBitmap(PhotoPageFragment f, Bitmap bitmap) {
			f.showBitmap(bitmap);
		}

		/**
		 * A null bitmap changes nothing, so the loading overlay stays up.
		 */
		private void showBitmap(Bitmap bitmap) {
			if (bitmap != null) {
				loadingLayout.setVisibility(View.GONE);
				photoView.setImageBitmap(bitmap);
				photoView.setTag(Integer.valueOf(1));

				BestLibsInfo info = host().items.get(position).get(
						"bestLibsInfo");
				if(info.getCheckMsg()==1){
					shareButton.setVisibility(View.VISIBLE);
				}else{
					shareButton.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Each tap flips the overlay, bottom panel and page index together. Fading out uses
		 * startAndHide, and fading in sets the views visible before animating.
		 */
		@Override
		public void onPhotoTap(View view, float x, float y) {
			if (overlayLayout.getVisibility() == View.VISIBLE) {
				AnimUtils.startAndHide(overlayLayout, R.anim.alpha_fade_out);
				AnimUtils.startAndHide(bottomLayout, R.anim.alpha_fade_out);
				AnimUtils.startAndHide(pageIndexText, R.anim.alpha_fade_out);
			} else {
				overlayLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				pageIndexText.setVisibility(View.VISIBLE);
				AnimUtils.startAnimation(overlayLayout, R.anim.alpha_fade_in);
				AnimUtils.startAnimation(bottomLayout, R.anim.alpha_fade_in);
				AnimUtils.startAnimation(pageIndexText, R.anim.alpha_fade_in);
			}
		}

	}

	/**
	 * The pages are rebuilt from positions alone, so every fragment depends on the activity's
	 * items list still holding its index.
	 */
	public class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Each call creates a fresh fragment carrying only its position.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment f = new PhotoPageFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			f.setArguments(args);
			// Building the second-to-last page runs the source's action listener in the service.
			// With 10 items this happens at position 8, and only once the service is connected.
			if (imageServiceBinder != null
					&& position == items.size() -2) {
				imageServiceBinder.notifyAction(source);
			}
			return f;
		}
	}

	/**
	 * Static accessors expose the activity's private binder, adapter and source, and let outside
	 * code replace the items list.
	 */
	public static BestBeautifulLibImageService.ServiceBinder getImageServiceBinder(BestBeautifulLibImageActivity a) {
		return a.imageServiceBinder;
	}

	public static ImagePagerAdapter getPagerAdapter(BestBeautifulLibImageActivity a) {
		return a.pagerAdapter;
	}

	public static String getSource(BestBeautifulLibImageActivity a) {
		return a.source;
	}

	public static void setItems(BestBeautifulLibImageActivity a, List<Map<String, BestLibsInfo>> items) {
		a.items = items;
	}
}
