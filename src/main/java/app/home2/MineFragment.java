/*
 * Personal-center screen that shows the user's avatar, name and email (or a login hint), a menu of
 * features and the app version, and refreshes all of it on every resume. onAttach stores the
 * activity and onCreateView inflates rootView. Both must run before onActivityCreated wires the
 * views and the menu. onResume calls refreshUserInfo, which loads the avatar and starts throttled
 * unread-count loaders. A receiver registered in initViews repeats that refresh after an email
 * change and is unregistered in onDestroy.
 */
package app.home2;

import com.gartetor.R;
import app.home.FeedbackCountLoader;
import app.home.MessageCountLoader;

import app.ApiUrls;
import app.AppFlags;
import app.home.MenuAdapter;
import app.image.loader.DisplayOptions;
import app.image.loader.ImageLoaderManager;
import app.login.UserPreferences;
import app.school.dao.SchoolDao;
import app.ui.CustomerDialog;
import app.util.Settings2;
import app.util.StatisticsLogger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.BorrowingInformationLoading;
import com.gartetor.ui.LoginActivity;
import com.gartetor.ui.settings.FeedbackActivity;
import com.gartetor.ui.settings.LearningPortfolio;
import com.gartetor.ui.settings.RssFavoriteActivity;
import com.gartetor.ui.settings.ScannedRecordsActivity;
import com.belvoro.DaYiLib.DaYiLoginInfoActivity;
import com.belvoro.DaYiLib.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MineFragment extends Fragment implements AdapterView.OnItemClickListener {

	public static interface RefreshListener {
		void refresh();
	}

	/**
	 * Holds the most recently created fragment and is overwritten by each newInstance call.
	 */
	public static MineFragment instance;
	public static final String TAG = MineFragment.class.getSimpleName();

	public Activity activity;
	public RelativeLayout headerLayout;
	public ImageView avatarView;
	public TextView nameView;
	public TextView schoolView;
	public TextView loginHintView;
	public ListView listView;
	public List<String> menuItems;
	public MenuAdapter menuAdapter;
	public Button loginButton;
	public TextView versionView;
	public View rootView;
	public Handler handler;
	/**
	 * True between onPause and onResume. The email-change receiver checks it to skip refreshes
	 * while the screen is hidden.
	 */
	public boolean paused;
	public ImageLoaderManager imageLoader;
	/**
	 * Last avatar decoded from a local file. It is not changed when the avatar comes from a URL or
	 * falls back to the default drawable.
	 */
	public Bitmap avatarBitmap;
	
	/**
	 * Static accessor for the fragment's menu adapter, which is null until initMenu has run.
	 */
	public static MenuAdapter getAdapter(MineFragment fragment) {
		return fragment.menuAdapter;
	}

	public static MineFragment newInstance(){
		instance = new MineFragment();
		return instance;
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		// Views are looked up in rootView, so onCreateView must already have inflated it. The
		// version label, by contrast, is found in the host activity's layout.
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.header_layout);
		headerLayout.setOnClickListener(new app.home.HostClickListener(this));

		avatarView = (ImageView) rootView.findViewById(R.id.id_iv_avatar);
		nameView = (TextView) rootView.findViewById(R.id.id_tv_name);
		schoolView = (TextView) rootView.findViewById(R.id.id_tv_school);
		loginHintView = (TextView) rootView.findViewById(R.id.id_tv_login_hint);
		listView = (ListView) rootView.findViewById(R.id.id_lv);
		listView.setOnItemClickListener(this);
		loginButton = (Button) rootView.findViewById(R.id.id_bt_login);
		loginButton.setOnClickListener(new app.home.SettingsClickListener(this));
		versionView = (TextView) activity.findViewById(R.id.id_tv_version);
		// The label shows "V" followed by the package versionName. If the package lookup fails, it
		// shows just "V".
		String version = "V";
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			version += pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionView.setText(version);
		
		// ModifyEmailTask sends this broadcast after saving a new email, which lets the header
		// update. onDestroy must unregister this same receiver.
		receiver = new EmailModifyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("email_modify_success");
		activity.registerReceiver(receiver, filter);
	}

	/**
	 * A user whose mode differs from UserPreferences.mode, the mode checkLoggedIn treats as logged
	 * out, goes to DaYiLoginInfoActivity. Otherwise, the target depends on whether a known school
	 * is stored.
	 */
	public void openAccount() {
		if (UserPreferences.getMode(activity) != UserPreferences.mode) {
			Intent intent = new Intent(activity, DaYiLoginInfoActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_new_open_enter, R.anim.activity_new_open_exit);
		} else {
			int schoolId = UserPreferences.getSchoolId(activity);
			Intent intent = new Intent();
			SchoolInfo schoolInfo = SchoolDao.getInstance(getActivity()).getSchool(schoolId);
			// A stored school id that SchoolDao resolves leads to login; anything else leads to
			// school selection. In each case, a non-null AppFlags.cacheDir or AppFlags.serverHost
			// is used as the intent action instead of the explicit class.
			if (schoolId != -1 && schoolInfo != null) {
				if (AppFlags.cacheDir != null) {
					intent.setAction(AppFlags.cacheDir);
				} else {
					intent.setClass(activity, LoginActivity.class);
				}
			} else {
				if (AppFlags.serverHost != null) {
					intent.setAction(AppFlags.serverHost);
				} else {
					intent.setClass(activity, SchoolDistrictActivity.class);
				}
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_new_open_enter, R.anim.activity_new_open_exit);
		}
	}

	/**
	 * Reloads the avatar and both unread counts, then shows either the login hint (logged-out
	 * mode) or the name and email.
	 */
	public void refreshUserInfo() {
		loadAvatar();
		refreshMessageCount();
		refreshFeedbackCount();
		if (UserPreferences.getMode(activity) == UserPreferences.mode) {
			nameView.setVisibility(View.GONE);
			schoolView.setVisibility(View.GONE);
			nameView.setText("");
			schoolView.setText("");
			loginHintView.setVisibility(View.VISIBLE);
		} else {
			String name = UserPreferences.getName(activity);
			// Uses the login username when no display name is stored.
			if (TextUtils.isEmpty(name)) {
				name = UserPreferences.getUsername(activity);
			}
			String email = UserPreferences.getEmail(activity);
			nameView.setText(name);
			// The label named for the school actually displays the email address.
			schoolView.setText(email);
			loginHintView.setVisibility(View.GONE);
			nameView.setVisibility(View.VISIBLE);
			schoolView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		handler = new Handler();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageLoader = ImageLoaderManager.getInstance();
		initViews();
		initMenu();
		((MainActivity) getActivity()).setMenuListener(new app.home.ResumeRefreshCallback(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_usercenter_ucenter_personinfo, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Object temp = adapterView.getItemAtPosition(position);
		String item = (String) temp;
		if (activity.getString(R.string.rss).equals(item)) { // RSS订阅
			Intent intent = new Intent(activity, RssFavoriteActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_new_open_enter, R.anim.activity_new_open_exit);
			StatisticsLogger.logOpenRssFavorite(activity);
		}
		else if (activity.getString(R.string.my_scan).equals(item)) { // 我的扫描
			if (!checkLoggedIn()) {
				return;
			}
			Intent intent = new Intent(activity, ScannedRecordsActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_new_open_enter, R.anim.activity_new_open_exit);
			StatisticsLogger.logOpenScanHistory(activity);
		} 
		else if (activity.getString(R.string.learning_portfolio).equals(item)) { // 学习历程
			if (!checkLoggedIn()) {
				return;
			}
			Intent intent = new Intent(activity, LearningPortfolio.class);
			intent.putExtra("title", "学习历程");
			intent.putExtra("useClientTool", 1);
			intent.putExtra("url", String.format(ApiUrls.processUrl, Settings2.status));
			startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_new_open_enter, R.anim.activity_new_open_exit);
		}
		else if (activity.getString(R.string.book_loaning_information).equals(item)) { // 借阅信息
			if (!checkLoggedIn()) {
				return;
			}
			Intent intent = new Intent(activity, BorrowingInformationLoading.class);
			// Because the activity starts this screen with request code 500, the result goes to
			// the host activity's onActivityResult, not to this fragment.
			activity.startActivityForResult(intent, 500);
			activity.overridePendingTransition(R.anim.activity_new_showup, R.anim.activity_new_open_exit);
			StatisticsLogger.logOpenBorrowInfo(activity);
		}
		else if (activity.getString(R.string.my_message).equals(item)) { // 我的信息
			Intent intent = new Intent(activity, MessageCenterActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_new_open_enter, R.anim.activity_new_open_exit);
		}
		else if (activity.getString(R.string.my_feedback).equals(item)) { // 意见反馈
			Intent intent = new Intent(activity, FeedbackActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_new_open_enter, R.anim.activity_new_open_exit);
		}
	}

	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Refreshing on every resume keeps the header current after returning from any screen
		// opened here.
		refreshUserInfo();
	}

	/**
	 * Redraws the menu with cached counts right away. A background MessageCountLoader thread
	 * starts only if the last load was at least one minute ago or the read state has changed.
	 */
	public void refreshMessageCount() {
		SharedPreferences sp = activity.getSharedPreferences("gartetor", Context.MODE_PRIVATE);

		menuAdapter.notifyDataSetChanged();
		refreshBadges();

		long lastLoadUnreadMsgCountTime = sp.getLong("last_load_message_center_unread_msg_count_time", 0);
		boolean msgReadStateChanged = sp.getBoolean("message_center_read_state_changed", false);
		// For example, a load 30 seconds ago with no read-state change returns early, while a load
		// 90 seconds ago starts a new one. A stored time of 0 always passes the check.
		if (System.currentTimeMillis() - lastLoadUnreadMsgCountTime < 1 * 60 * 1000 && !msgReadStateChanged) {
			return;
		}
		new Thread(new MessageCountLoader(this, sp)).start();
	}

	public void refreshBadges() {
	}

	/**
	 * Applies the same one-minute throttle as refreshMessageCount, using the feedback timestamp,
	 * the feedback flag and FeedbackCountLoader.
	 */
	public void refreshFeedbackCount() {
		SharedPreferences sp = activity.getSharedPreferences("gartetor", Context.MODE_PRIVATE);
		menuAdapter.notifyDataSetChanged();
		refreshBadges();
		long lastLoadUnreadMsgCountTime = sp.getLong("last_load_feedback_unread_msg_count_time", 0);
		boolean msgReadStateChanged = sp.getBoolean("feedback_read_state_changed", false);
		if (System.currentTimeMillis() - lastLoadUnreadMsgCountTime < 1 * 60 * 1000 && !msgReadStateChanged) {
			return;
		}
		new Thread(new FeedbackCountLoader(this, sp)).start();
	}

	/**
	 * In logged-out mode, shows a dialog offering login and returns false, and callers return
	 * early on false. The cancel button has no listener.
	 */
	public boolean checkLoggedIn() {
		if (UserPreferences.getMode(activity) == UserPreferences.mode) {
			CustomerDialog dialog = new CustomerDialog(activity);
			dialog.setMessage(R.string.not_logged_in);
			dialog.setOkButton(R.string.dialog_ok, new app.home.LoginDialogClickListener(this));
			dialog.setCancelButton(R.string.dialog_cancel, null);
			dialog.show();
			return false;
		}
		return true;
	}

	/**
	 * Picks the first usable avatar source in this order: the local mini-avatar file, the local
	 * full avatar file, the stored mini-avatar value, then the stored avatar value.
	 */
	public void loadAvatar() {
		if (UserPreferences.getMode(activity) == UserPreferences.mode) {
			avatarView.setImageResource(R.drawable.ic_default);
		} else {
			String miniAvatarFile = UserPreferences.getMiniAvatarFile(activity);
			File miniAvatar = new File(miniAvatarFile);
			if (!miniAvatar.exists()) {
				miniAvatarFile = UserPreferences.getAvatarFile(activity);
				miniAvatar = new File(miniAvatarFile);
				if (!miniAvatar.exists()) {
					miniAvatarFile = UserPreferences.getUserMiniAvatar(activity);
					// A null or blank stored mini-avatar value falls back to the stored full
					// avatar value.
					if (miniAvatarFile == null || miniAvatarFile.trim().equals("")) {
						miniAvatarFile = UserPreferences.getUserAvatar(activity);
					}
				}
			}
			// A value beginning with "http" goes to the image loader with memory and disk caching
			// turned off. Any other non-blank value is decoded as a local path, and a failed
			// decode shows the default image.
			if (miniAvatarFile != null && !miniAvatarFile.trim().equals("")) {
				if (!miniAvatarFile.startsWith("http")) {
					avatarBitmap = BitmapFactory.decodeFile(miniAvatarFile);
					if (avatarBitmap != null) {
						avatarView.setImageBitmap(avatarBitmap);
					} else {
						avatarView.setImageResource(R.drawable.ic_default);
					}
				} else {
					DisplayOptions.Builder b = new DisplayOptions.Builder();
					b.cacheInMemory(false);
					b.cacheOnDisk(false);
					DisplayOptions build = b.build();
					imageLoader.loadImageWithOptions(miniAvatarFile, build, new app.home.AvatarLoadListener(this));
				}
			} else {
				avatarView.setImageResource(R.drawable.ic_default);
			}
		}
	}

	/**
	 * onItemClick compares clicks against individual string resources, so each entry in
	 * usercenter_menu_items must match one of those strings exactly to react to a click.
	 */
	public final void initMenu() {
		menuItems = new ArrayList<String>();
		String[] items = activity.getResources().getStringArray(R.array.usercenter_menu_items);
		Collections.addAll(menuItems, items);
		menuAdapter = new MenuAdapter(activity, menuItems);
		listView.setAdapter(menuAdapter);
	}

	public EmailModifyReceiver receiver;
	/**
	 * Skips the refresh while paused; onResume refreshes anyway, so the change still appears.
	 */
	private class EmailModifyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!paused) {
				refreshUserInfo();
			}
		}

	}
	
	/**
	 * Asks the media scanner, by broadcast, to index the file. A null file does nothing.
	 */
	public void scanMediaFile(File file) {
		if (file == null) {
			return;
		}
		Uri data = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
		activity.sendBroadcast(intent);
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 and then has it scanned. Returns false for a null
	 * bitmap or file, or when any exception occurs; the exception is printed.
	 */
	public boolean saveBitmap(Bitmap b, File file) {
		if (b == null || file == null) {
			return false;
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			scanMediaFile(file);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
