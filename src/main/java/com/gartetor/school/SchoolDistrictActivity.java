/*
 * Activity for picking a school area. It shows a pull-to-refresh sectioned list of cities, or of
 * schools when no cities are stored, with a letter index bar, an optional nearby-schools section
 * found from the device location, and a keyword search overlay. onCreate builds the sections,
 * loads stored cities and starts an ApiSyncManager refresh whose listener reports back later.
 * Location runs from a permission request through LocationCallback and reverseGeocode to
 * showNearbySchools. Choosing a city opens SelectSchoolActivity, and choosing a school saves it
 * and opens LoginActivity; an OK result from either closes this screen.
 */
package com.gartetor.school;

import app.base.BaseFragmentActivity;
import app.ui.CustomerDialog;
import app.ApiUrls;
import app.AppFlags;
import app.login.ApiSyncManager;
import app.login.AreaDataRefreshListener;
import app.login.CityListAdapter;
import app.login.DialogDismissListener;
import app.login.LetterSelectListener2;
import app.login.PermissionResultConsumer;
import app.login.SchoolDataRefreshListener;
import app.login.SchoolDialogCancelListener;
import app.login.SchoolItemClickListener2;
import app.login.SchoolListAdapter;
import app.login.SchoolListLoadTask;
import app.login.SchoolListManager;
import app.login.SchoolListReadyListener;
import app.login.UserPreferences;
import app.school.dao.AreaDao;
import app.school.dao.CityDao;
import app.school.dao.SchoolDao;
import app.rss.task.NamedInfoLoadTask;
import app.util.PinyinUtil;
import app.download.util.StringUtils;
import app.util.ToastUtils;
import app.ui.widget.sectioned.IndexPath;
import app.ui.widget.sectioned.SectionItem;
import app.ui.widget.sectioned.SectionView;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gartetor.R;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.LoginActivity;
import com.gartetor.ui.SpeechActivity;
import com.gartetor.widget.PullToRefreshListView;
import com.gartetor.widget.SchoolLettersLinearLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class SchoolDistrictActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshListView.OnRefreshListener,
		TextView.OnEditorActionListener, TextWatcher {

	/**
	 * Set through setAreaLoaded and cleared by refreshData. updateLetters ends the pull-to-refresh
	 * animation only while it is true.
	 */
	public boolean refreshing = false;
	
	/**
	 * Sections shown by the adapter, with nearbyGroup at index 0 when present and cityGroup last.
	 * scrollToLetter depends on the city section being last.
	 */
	public ArrayList<SectionItem<NamedInfo, String>> sections = null;
	public SectionItem<NamedInfo, String> locatingGroup = null;
	/**
	 * True when the last loadCities put any entry in cityList. It decides whether the wait view
	 * hides and whether nearby schools are shown.
	 */
	public boolean hasCities = false;
	/**
	 * Set through setSearching and checked by onLocateDone before nearby schools are shown.
	 */
	public boolean locationPending = false;
	public CustomerDialog wifiDialog = null;
	public View wifiDialogView = null;
	
	public View waitView;
	public PullToRefreshListView listView;
	public CityListAdapter adapter;
	public SchoolLettersLinearLayout lettersLayout;
	
	/**
	 * The list onLocateDone hands to showNearbySchools.
	 */
	public List<NamedInfo> currentSchools;
	public List<NamedInfo> nearbySchools;
	public SectionItem<NamedInfo, String> nearbyGroup;
	public List<NamedInfo> cityList;
	public SectionItem<NamedInfo, String> cityGroup;
	
	public View searchBar;
	public EditText keywordEdit;
	public ListView searchListView;
	public View grayBackground;
	public ImageView speechButton;
	public ImageView deleteButton;
	/**
	 * Backs searchAdapter. search clears it and searchResults on every call.
	 */
	public List<NamedInfo> searchSchools;
	public List<SchoolInfo> searchResults;
	public SchoolListAdapter searchAdapter;
	public TextView tipResultView;
	
	public LocationClient locationClient;
	public LocationCallback locationCallback;
	/**
	 * Holds at most one reverse-geocode task, because reverseGeocode cancels the previous one
	 * first.
	 */
	public NamedInfoLoadTask geocodeTask = null;

	// Static bridges for the listeners and tasks in app.login. The search helpers work on the
	// search overlay: its adapter and list, its result list, the wait view, and the search list,
	// letter bar and no-result tip they hide or show. The geocode helpers fill the nearby list.

	public static SchoolListAdapter getAdapter(SchoolDistrictActivity activity) {
		return activity.searchAdapter;
	}

	/**
	 * Returns searchSchools, the list behind searchAdapter.
	 */
	public static List<NamedInfo> getSections(SchoolDistrictActivity activity) {
		return activity.searchSchools;
	}

	/**
	 * Returns searchResults.
	 */
	public static List<SchoolInfo> getCurrentSchools(SchoolDistrictActivity activity) {
		return activity.searchResults;
	}

	/**
	 * Returns currentSchools.
	 */
	public static List<NamedInfo> getSearchResults(SchoolDistrictActivity activity) {
		return activity.currentSchools;
	}

	public static View getWaitView(SchoolDistrictActivity activity) {
		return activity.waitView;
	}

	/**
	 * Returns the search result list view.
	 */
	public static View getNearbyGroup(SchoolDistrictActivity activity) {
		return activity.searchListView;
	}

	/**
	 * Returns the letter index bar.
	 */
	public static View getLocatingGroup(SchoolDistrictActivity activity) {
		return activity.lettersLayout;
	}

	/**
	 * Returns the no-result tip view.
	 */
	public static View getCityGroup(SchoolDistrictActivity activity) {
		return activity.tipResultView;
	}

	/**
	 * Sets refreshing, which lets updateLetters end the pull-to-refresh.
	 */
	public static void setAreaLoaded(SchoolDistrictActivity activity, boolean loaded) {
		activity.refreshing = loaded;
	}

	/**
	 * Sets locationPending, which onLocateDone checks before showing nearby schools.
	 */
	public static void setSearching(SchoolDistrictActivity activity, boolean found) {
		activity.locationPending = found;
	}

	public static void showSearchError(SchoolDistrictActivity activity, int cause) {
		activity.showLocateError(cause);
	}

	public static void refreshLists(SchoolDistrictActivity activity) {
		activity.loadCities();
	}

	/** Shows the nearby section once both the location and the city list are in, and redraws. */
	public static void refreshSections(SchoolDistrictActivity activity) {
		activity.onLocateDone();
	}

	/**
	 * Same call as refreshSections.
	 */
	public static void refreshSearch(SchoolDistrictActivity activity) {
		activity.onLocateDone();
	}

	public static void hideWaitView(SchoolDistrictActivity activity) {
		activity.hideWaitView();
	}

	public static void updateLetters(SchoolDistrictActivity activity) {
		activity.updateLetters();
	}

	public static void scrollToLetter(SchoolDistrictActivity activity, char letter) {
		activity.scrollToLetter(letter);
	}

	/** The location permission is granted: locating starts. */
	public static void onLocateDone(SchoolDistrictActivity activity) {
		activity.showLocating();
	}

	public static void cancelGeocode(SchoolDistrictActivity activity) {
		activity.cancelGeocode();
	}

	/**
	 * The raw list is passed on unchecked, and insertSortedSchool reads its elements as
	 * SchoolInfo.
	 */
	@SuppressWarnings("unchecked")
	public static void insertSortedSchool(SchoolDistrictActivity activity, List schools, SchoolInfo school) {
		activity.insertSortedSchool(schools, school);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returned result code becomes this activity's result before any branch runs.
		setResult(resultCode);
		// Both SelectSchoolActivity and LoginActivity are started with code 1, so an OK result
		// from either closes this screen too.
		if (requestCode == 1 || requestCode == 2) {
			if(resultCode==RESULT_OK){
				finish();
				overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
			}
		} else if(requestCode==LOCATION_SETTINGS_REQUEST){
			// Back from the system location settings, the dialog closes and permissions are
			// requested whether or not location was switched on.
			wifiDialog.dismiss();
			requestLocationPermission();
		} else if(requestCode==1){
			if(resultCode==RESULT_OK){
				setResult(RESULT_OK);
				overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
			}
		} else if(requestCode==4){
			// Code 4 is the speech screen. Its "result" text goes into the search box, where the
			// text watcher starts a search.
			if(resultCode==RESULT_OK && data!=null){
				String result=data.getStringExtra("result");
				keywordEdit.setText(result);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// While the search overlay or its no-result tip is visible, back closes it and restores
		// the main list instead of leaving. Clearing the text also runs afterTextChanged with an
		// empty keyword.
		if(searchListView.getVisibility()==View.VISIBLE || tipResultView.getVisibility()==View.VISIBLE){
			keywordEdit.setText("");
			hideKeyboard(searchListView);
			searchListView.setVisibility(View.GONE);
			tipResultView.setVisibility(View.GONE);
			lettersLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btnDone) {
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		}else if(id==R.id.ivSearch){
			// Opens SelectSchoolActivity in search mode under request code 1.
			Intent intent = new Intent (this,SelectSchoolActivity.class);
			intent.putExtra("forSearch", true);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
		}else if(id==R.id.ivDelete){
			keywordEdit.setText("");
			hideKeyboard(view);
		}else if(id==R.id.ivSpeech){
			Intent it = new Intent(this, SpeechActivity.class);
			startActivityForResult(it, 4);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		
		// locatingGroup is created here but not added to sections.
		locatingGroup = new SectionItem<NamedInfo, String>(getString(R.string.auto_locate_your_location));
		
		sections = new ArrayList<SectionItem<NamedInfo,String>>();
		
		currentSchools = new ArrayList<NamedInfo>();
		
		nearbySchools = new ArrayList<NamedInfo>();
		nearbyGroup = new SectionItem<NamedInfo, String>(getString(R.string.schools_near_by), nearbySchools);
		
		cityList = new ArrayList<NamedInfo>();
		cityGroup = new SectionItem<NamedInfo, String>(getString(R.string.country_citys), cityList);
		
		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.enablePullToRefresh();
		listView.setOnRefreshListener(this);
		
		adapter = new CityListAdapter(sections, this);
		listView.setAdapter(adapter);
		
		// Must run before loadCities below, which may start the location flow that uses
		// locationClient.
		initLocationClient();
		
		// The same flag also decides whether loadCities starts the location check.
		if (AppFlags.analyticsOn) {
			adapter.setHeaderIconEnabled(true);
		} else {
			adapter.setHeaderIconEnabled(false);
		}

		ApiSyncManager apiSyncManager = ApiSyncManager.getInstance(this);
		// While a sync is already running, only the wait view is shown and the listener set below
		// waits for the result.
		if (apiSyncManager.isTaskRunning()) {
			waitView.setVisibility(View.VISIBLE);
		} else {
			// Otherwise a refresh starts and the stored cities show at once. The wait view stays
			// up only if none are stored.
			apiSyncManager.refresh("provinces", "Y");
			loadCities();
			if (hasCities) {
				hideWaitView();
			} else {
				waitView.setVisibility(View.VISIBLE);
			}
		}
		// Set in both branches, replacing any listener already on the singleton.
		apiSyncManager.setListener(new SchoolDataRefreshListener(this));
		
		lettersLayout.setScrollListener(new LetterSelectListener2(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Clears the singleton's listener so it no longer refers to this destroyed activity.
		ApiSyncManager.getInstance(this).setListener(null);
		locationClient.stop();
		locationClient.unRegisterLocationListener(locationCallback);
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Nearly every IME action runs the search. Returning false leaves the editor's default
		// handling in place.
		if(actionId==EditorInfo.IME_ACTION_DONE || actionId==EditorInfo.IME_ACTION_GO 
				|| actionId==EditorInfo.IME_ACTION_UNSPECIFIED || actionId==EditorInfo.IME_ACTION_NEXT 
				|| actionId==EditorInfo.IME_ACTION_SEARCH || actionId==EditorInfo.IME_ACTION_SEND){
			search(keywordEdit.getText().toString());
			hideKeyboard(view);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts the raw position into one that excludes header rows.
		position = position - listView.getHeaderViewsCount();
		
		// A section header at level 0 or 1 requests location permission, which can restart
		// locating. A click on any section view ends here.
		if (view instanceof SectionView) {
			IndexPath indexPath = ((SectionView) view).getIndexPath();
			if (indexPath!=null && indexPath.getLevel()<=1) {
				requestLocationPermission();
			}
			return;
		}
		
        // For example, with one header, raw position 1 becomes 0 and is ignored.
        if (position<=0) {
        	return;
        }
        
        Object tag = view.getTag();
        if (tag!=null) {
        	NamedInfo info = (NamedInfo) tag;
        	if (info instanceof CityInfo) {
            	selectCity((CityInfo) info);
            } else if (info instanceof SchoolInfo) {
            	selectSchool((SchoolInfo) info);
            }
        }
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		updateLetters();
	}

	/**
	 * With checkNetwork true and GPS off, the settings dialog is shown and permissions are not
	 * requested yet.
	 */
	public final void checkLocationEnabled(boolean checkNetwork) {
		if (checkNetwork) {
			if (wifiDialog == null) {
				prepareWifiDialog();
			}
			if (isGpsEnabled(this)) {
				requestLocationPermission();
			} else {
				wifiDialog.show();
			}
		} else {
			requestLocationPermission();
		}
	}

	public final void showLocateError(int cause) {
		
		String error = getString(R.string.cannot_find_schools_near_by);
		// Cause 2 gives the no-network text. Cause 0 and every other value give the
		// no-nearby-schools text.
		if (cause == 0) {
			error = getString(R.string.cannot_find_schools_near_by);
		} else if (cause == 2) {
			error = getString(R.string.no_network);
		}
		String failText = getString(R.string.fail_locate_your_location);
		// The header switches to the failure text with its icon disabled, and the locating section
		// gets the same title.
		adapter.updateTitle(failText, true);
		adapter.updateHeaderIcon(false);
		adapter.setHeaderIconEnabled(false);
		locatingGroup.setTitle(failText);
		refreshSections();
		
		ToastUtils.showMessage(this, error);
	}

	public final void refreshSections() {
		adapter.notifyDataSetChanged();
		// After the redraw, the adapter title is reset to null while locatingGroup is still a
		// section.
		if (sections.contains(locatingGroup)) {
			adapter.updateTitle(null, true);
		}
	}

	public final void prepareWifiDialog() {
		if (wifiDialog == null) {
			wifiDialog = new CustomerDialog(this);
			wifiDialogView = getLayoutInflater().inflate(R.layout.dialog_wifi_setting, null);
			wifiDialog.addToContent(wifiDialogView);
			wifiDialog.setOkButton(R.string.setting, new DialogDismissListener(this));
			wifiDialog.setCancelButton(R.string.i_know, new SchoolDialogCancelListener(this));
			wifiDialog.setCancelable(false);
		}
	}

	public final void hideWaitView() {
		waitView.setVisibility(View.GONE);
	}
	
	public final void initLocationClient() {
		locationClient = new LocationClient(getApplicationContext());
		locationCallback = new LocationCallback();
		locationClient.registerLocationListener(locationCallback);
		
		LocationClientOption option = new LocationClientOption();
		// LocationCallback stops the client after the first fix, so the 1000 ms scan span repeats
		// only until one location arrives.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(300000);
        option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
	}
	
	public final void loadCities() {
		// cityList is refilled from level-1 cities. If there are none, it falls back to schools
		// from listByCity(-1), so it can hold either CityInfo or SchoolInfo.
		cityList.clear();
		
		CityDao dao = CityDao.getInstance(this);
		List<CityInfo> cities = dao.getCitiesByLevel(1);
		if (cities!=null) {
			cityList.addAll(cities);
		}
		if (cities==null || cities.isEmpty()) {
			SchoolDao sdao = SchoolDao.getInstance(getApplicationContext());
			List<SchoolInfo> schools = sdao.listByCity(-1);
			if (schools!=null && !schools.isEmpty()) {
				cityList.addAll(schools);
			}
		}
		
		// The city section is added only on the first load, when sections is empty. Later loads
		// just refill cityList, and only that first load may start the location check.
		if (sections.size()==0) {
			sections.add(cityGroup);
			refreshSections();
			if (AppFlags.analyticsOn) {
				checkLocationEnabled(true);
			}
		}
		hasCities = cityList.size() > 0;
	}

	public final void refreshData() {
		// Reset so the pull animation ends only after the new sync calls setAreaLoaded.
		refreshing  = false;
		ApiSyncManager apiSyncManager = ApiSyncManager.getInstance(this);
		// A new sync starts only when none is running. Otherwise the letters are redrawn and the
		// wait view hidden right away.
		if (!apiSyncManager.isTaskRunning()) {
			apiSyncManager.setListener(new AreaDataRefreshListener(this));
			apiSyncManager.sync("provinces", "Y");
		} else {
			updateLetters();
			hideWaitView();
		}
	}


	public final void showLocating() {
		// Starts locating and puts the locating text in both the adapter header and locatingGroup.
		locationClient.start();
		
		String locatingText = getString(R.string.locating_your_location);
		adapter.updateTitle(locatingText, true);
		adapter.updateHeaderIcon(false);
		adapter.setHeaderIconEnabled(false);
		locatingGroup.setTitle(locatingText);
		refreshSections();
	}

	public final void onLocateDone() {
		// locatingGroup is dropped. Nearby schools from currentSchools appear only when
		// locationPending is set and cities exist.
		sections.remove(locatingGroup);
		if (locationPending && hasCities) {
    		showNearbySchools(currentSchools);
		}
		
		refreshSections();
	}

	public final void openLocationSettings() {
		Intent intent = new Intent();
		intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
		// The result comes back to onActivityResult under LOCATION_SETTINGS_REQUEST.
		startActivityForResult(intent, LOCATION_SETTINGS_REQUEST);
	}

	public final void updateLetters() {
		if (listView.isRefreshing() && refreshing) {
			listView.onRefreshComplete();
		}
		
		lettersLayout.removeAllViews();
		
		// Rebuilds the bar in cityList order, using stored pinyin or else the initials of the
		// name. Each qualifying entry calls addLetter, so repeated letters are passed again.
		for (NamedInfo ni : cityList) {
			String pinyin = null;
			if (ni instanceof CityInfo) {
				pinyin = ((CityInfo) ni).getPinyin();
			} else if (ni instanceof SchoolInfo) {
				pinyin = ((SchoolInfo) ni).getPinyin();
			}
			if (pinyin==null) {
				pinyin = PinyinUtil.toInitials(ni.getName());
			}
			
			// Only pinyin longer than one character adds a letter. For example, "b" is skipped and
			// "bj" adds 'b'.
			if (pinyin!=null && pinyin.length()>1) {
				lettersLayout.addLetter(pinyin.charAt(0));
			}
		}
	}
	
	public void initViews() {
		setContentView(R.layout.school_district);
		
		// The search lists must exist before searchAdapter is built on searchSchools below.
		searchSchools = new ArrayList<NamedInfo>();
		searchResults = new ArrayList<SchoolInfo>();
		
		waitView = findViewById(R.id.pbWait);
		lettersLayout = (SchoolLettersLinearLayout) findViewById(R.id.llLetters);
		ImageView ivReturn = (ImageView) findViewById(R.id.btnDone);
		ivReturn.setOnClickListener(this);
		findViewById(R.id.ivSearch).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.school_area);
		
		tipResultView = (TextView) findViewById(R.id.tv_tip_result);
		
		grayBackground = findViewById(R.id.grayBg);
		// The search overlay starts hidden, and beforeTextChanged reveals it.
		grayBackground.setVisibility(View.GONE);
		searchListView = (ListView) findViewById(R.id.searchList);
		searchListView.setVisibility(View.GONE);
		searchAdapter = new SchoolListAdapter(this, searchSchools);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(new SchoolItemClickListener2(this));
		
		searchBar = findViewById(R.id.searchBar);
		speechButton = (ImageView) searchBar.findViewById(R.id.ivSpeech);
		keywordEdit = (EditText) searchBar.findViewById(R.id.etKeyword);
		deleteButton = (ImageView) searchBar.findViewById(R.id.ivDelete);
		keywordEdit.clearFocus();
		deleteButton.setOnClickListener(this);
		speechButton.setOnClickListener(this);
		keywordEdit.setOnEditorActionListener(this);
		keywordEdit.addTextChangedListener(this);
		// Built here so wifiDialog is non-null by the time onActivityResult dismisses it.
		prepareWifiDialog();
	}
	public final void hideKeyboard(View view){
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	public final void requestLocationPermission() {
		RxPermissions request = new RxPermissions(this);
		// Location, storage and phone-state permissions are requested together, and
		// PermissionResultConsumer receives the outcome.
		String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE};
		request.request(perms).subscribe(new PermissionResultConsumer(this));
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Any edit switches to the search overlay before the text changes; afterTextChanged closes
		// it again when the keyword is empty.
		searchListView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The search runs on every change. An empty keyword just clears the results.
		search(s.toString());
		if (StringUtils.isEmpty(s.toString())) {
			searchListView.setVisibility(View.GONE);
			lettersLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * @param ch
	 *            滚动到指定字符位置
	 */
	public final void scrollToLetter(char ch) {
		for (int i = 0; i < cityList.size(); ++i) {
			String pinyin = null;
			NamedInfo info = cityList.get(i);
			if (info instanceof CityInfo) {
				pinyin = ((CityInfo) info).getPinyin();
			} else if (info instanceof SchoolInfo) {
				pinyin = ((SchoolInfo) info).getPinyin();
			}
			// Scrolls to the first entry whose pinyin starts with ch. The rows above the city
			// section (the last one) and the header rows are added to get the list position.
			// Entries with blank pinyin are skipped.
			if (!StringUtils.isBlank(pinyin) && ch == pinyin.charAt(0)) {
				// For example, with 5 adapter rows, 3 cities, a match at i=1 and 1 header, the
				// selection is 5-3+1+1=4.
				listView.setSelection(adapter.getCount() - cityList.size() + i + listView.getHeaderViewsCount());
				break;
			}
		}
	}
	
	public static final boolean isGpsEnabled(Context con){
        LocationManager lm = (LocationManager)con.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        // Any exception from the provider check counts as GPS off.
        try{
        	gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        if(gps){
            return true;
        }
        return false;
    }
	/**
	 * Request code for the system location settings screen.
	 */
	public static int LOCATION_SETTINGS_REQUEST = 100;


	public class LocationCallback extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			// The client stops after the first fix. Longitude is passed first, matching
			// reverseGeocode's parameter order.
			locationClient.stop();
			reverseGeocode(lon, lat);
		}
		
	}
	
	public final void reverseGeocode(double longitude, double latitude) {
		String urlFormat = ApiUrls.locateSchoolsUrl;
		// The URL template is filled with longitude, then latitude.
		String url = String.format(urlFormat, longitude, latitude);
		// Any earlier task is cancelled first, so only the newest location feeds
		// SchoolListLoadTask.
		cancelGeocode();
		geocodeTask = new NamedInfoLoadTask(this);
		geocodeTask.setCallback(new SchoolListLoadTask(this));
		geocodeTask.execute(url);
	}

	public final void cancelGeocode() {
		if (geocodeTask != null) {
			if (!geocodeTask.isCancelled()) {
				geocodeTask.cancel(true);
			}
			geocodeTask.setCallback(null);
			geocodeTask = null;
		}
	}

	

	public final void showNearbySchools(List<NamedInfo> schoolOfNearby) {
		// Computed from the input before filtering. For example, two CityInfo entries give true
		// while nearbySchools stays empty, so an empty section is still added.
		boolean modified = schoolOfNearby.size() > 0;
		nearbySchools.clear();
		for (NamedInfo info : schoolOfNearby) {
			if (info instanceof SchoolInfo) {
				nearbySchools.add(info);
			} else if(schoolOfNearby.size()==1 && info instanceof CityInfo){
				CityDao dao = CityDao.getInstance(this);
				int cityId=dao.getProvinceIdByUuid(info.getName());
				((CityInfo) info).setAreaCode(cityId);
				
				nearbySchools.add(info);
			}
		}
		
		if (modified) {
			// The nearby section is inserted at the top only once.
			if (!sections.contains(nearbyGroup)) {
				sections.add(0, nearbyGroup);
			}
			refreshSections();
		}
	}

	public final void insertSortedSchool(List<SchoolInfo> schoolsOfCity,
			SchoolInfo school) {
		// Keeps the list in pinyin order by inserting before the first greater entry, or else
		// appending. For example, [an, cheng] plus bei compares an (not greater), then cheng
		// (greater), giving [an, bei, cheng]. Equal pinyin lands after the existing entry.
		if (schoolsOfCity.size() == 0) {
			schoolsOfCity.add(school);
			return;
		}

		for (int i = 0; i < schoolsOfCity.size(); i++) {
			int compare = schoolsOfCity.get(i).getPinyin().compareTo(school.getPinyin());
			if (compare > 0) {
				schoolsOfCity.add(i, school);
				break;
			}
			if (i == schoolsOfCity.size() - 1) {
				schoolsOfCity.add(school);
				break;
			}
		}
	}
	
	public final void search(String keyword) {
		tipResultView.setVisibility(View.GONE);
		
		searchSchools.clear();
		searchResults.clear();
		
		SchoolListManager schoolListManager = SchoolListManager.getInstance(this);
		
		// An empty keyword detaches the listener and hides the wait view without making a request.
		if (StringUtils.isEmpty(keyword)) {
			schoolListManager.setListener(null);
			waitView.setVisibility(View.GONE);
			searchAdapter.notifyDataSetChanged();
		} else {
			searchAdapter.notifyDataSetChanged();
			waitView.setVisibility(View.VISIBLE);
			// A non-empty keyword starts a load, then attaches SchoolListReadyListener, and the
			// wait view stays up until results arrive.
			schoolListManager.loadSchools("searchWord", keyword);
			schoolListManager.setListener(new SchoolListReadyListener(this,schoolListManager));
		}
	}

	public final void selectSchool(SchoolInfo schoolInfo) {
		SchoolDao schoolDao = SchoolDao.getInstance(getApplicationContext());
		// Saves the school locally and stores its ids in preferences, where
		// LoginService.performLoginCheck later reads the school id.
		schoolDao.saveSchool(schoolInfo);
		AreaDao areaDao = AreaDao.getInstance(getApplicationContext());
		// areaInfo may be null if the area is not stored, and it is passed as an extra regardless.
		AreaInfo areaInfo = areaDao.getArea(schoolInfo.getAreaId());
		Intent it = new Intent(this, LoginActivity.class);
		it.putExtra("schoolInfo", schoolInfo);
		it.putExtra("areaInfo", areaInfo);
		it.putExtra("isFromSelectSchoolActivity", true);
		UserPreferences.setSchoolId(SchoolDistrictActivity.this,schoolInfo.getId());
		UserPreferences.setAreaId(SchoolDistrictActivity.this,schoolInfo.getAreaId());
		startActivityForResult(it,1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	public final void selectCity(CityInfo cityInfo) {
		// Passes the city id, its area code as provinceId and its name, under request code 1.
		Intent intent = new Intent (SchoolDistrictActivity.this,SelectSchoolActivity.class);
		intent.putExtra("cityId", cityInfo.getId());
		intent.putExtra("provinceId", cityInfo.getAreaCode());
		intent.putExtra("cityName", cityInfo.getName());
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}
}
