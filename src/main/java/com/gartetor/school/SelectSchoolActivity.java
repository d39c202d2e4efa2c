/*
 * Shows a selectable list of schools and areas for a region taken from intent extras, with a
 * letter index bar, keyword search and, in customization mode, pull-to-refresh sync. onCreate
 * inflates the layout, binds views, wraps allItems and filteredItems in two adapters, then starts
 * a SchoolListLoader thread. The static accessors hand state and helpers such as buildSchoolList
 * and populateList to code outside the activity. populateList fills the main list and letter bar,
 * while filterSchools fills the search list. Tapping a school stores its ids and opens login;
 * tapping an area opens a nested copy of this activity, and RESULT_OK from either closes this one
 * in turn.
 */
package com.gartetor.school;

import app.AppFlags;
import app.base.BaseActivity;
import app.login.LetterSelectListener;
import app.login.LoginController;
import app.login.ReloadSchoolsCallback;
import app.login.SchoolItemClickListener;
import app.login.SchoolListAdapter;
import app.login.SchoolListHandler;
import app.login.SchoolListLoader;
import app.login.SchoolSyncManager;
import app.login.SwipeBackListener;
import app.login.UserPreferences;
import app.school.dao.AreaDao;
import app.school.dao.SchoolDao;
import app.util.AppLog;
import app.util.PinyinUtil;
import app.util.StatisticsLogger;
import app.download.util.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.LoginActivity;
import com.gartetor.ui.SpeechActivity;
import com.gartetor.widget.PullToRefreshListView;
import com.gartetor.widget.SchoolLettersLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校列表
 */
public class SelectSchoolActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher,
        PullToRefreshListView.OnRefreshListener {
    /**
     * Used as the log tag when populateList meets an item that is neither a school nor an area.
     */
    public final String TAG = SelectSchoolActivity.class.getSimpleName();
    public View searchBar;
    public SchoolListAdapter adapter;
    public PullToRefreshListView refreshListView;
    public ImageView speechButton;
    public View doneButton;
    public Button backButton;
    public EditText keywordEdit;
    public ImageView deleteButton;
    public View progressBar;
    public SchoolLettersLinearLayout lettersLayout;

    /**
     * Each adapter wraps one of these lists directly, so they are changed in place and followed by
     * notifyDataSetChanged; assigning new lists would leave the adapters showing the old ones.
     */
    public List<NamedInfo> allItems, filteredItems;
    public TextView tipView;
    public ListView searchList;
    public SchoolListAdapter searchAdapter;
    /**
     * buildSchoolList appends every list it builds here, and nothing in this class clears it.
     */
    public ArrayList<NamedInfo> resultItems = new ArrayList<NamedInfo>();

    public TextView titleView;
    public GestureDetector gestureDetector;
    /**
     * Created during field initialisation with a reference to this activity.
     */
    public Handler handler = new SchoolListHandler(this);
    /**
     * Set in onDestroy and exposed through wasDestroyed, so code running after the activity is
     * gone can check before touching views.
     */
    public boolean destroyed = false;
    /**
     * Gates finishRefreshIfResumed so the refresh header is only completed while the activity is
     * in the foreground.
     */
    public boolean paused;
    /**
     * Cleared by requestSchoolsFromServer, so onRefresh starts no second sync until
     * setRefreshEnabled turns it back on.
     */
    public boolean refreshEnabled = true;
    public Thread loadThread;

    // 供外部的线程、Handler 和监听器访问
    public static boolean wasDestroyed(SelectSchoolActivity activity) {
        return activity.destroyed;
    }

    public static View getProgressBar(SelectSchoolActivity activity) {
        return activity.progressBar;
    }

    public static List getSchoolList(SelectSchoolActivity activity) {
        // Runs the DAO queries on whichever thread calls it and also appends to resultItems.
        return activity.buildSchoolList();
    }

    public static Handler getHandler(SelectSchoolActivity activity) {
        return activity.handler;
    }

    public static SchoolListAdapter getSearchAdapter(SelectSchoolActivity activity) {
        return activity.searchAdapter;
    }

    public static SchoolListAdapter getSchoolAdapter(SelectSchoolActivity activity) {
        return activity.adapter;
    }

    public static void finishRefresh(SelectSchoolActivity activity) {
        activity.finishRefreshIfResumed();
    }

    public static void populateListOf(SelectSchoolActivity activity, List items) {
        activity.populateList(items);
    }

    public static void scrollToLetterOf(SelectSchoolActivity activity, char letter) {
        activity.scrollToLetter(letter);
    }

    /**
     * Returns its argument so callers can use the new value in the same expression.
     */
    public static boolean setRefreshEnabled(SelectSchoolActivity activity, boolean enabled) {
        activity.refreshEnabled = enabled;
        return enabled;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Filters on every edit. An empty result text restores the indexed list, because
        // beforeTextChanged hid it before the edit.
        String keyword = editable.toString();
        filterSchools(keyword);
        if (StringUtils.isEmpty(keyword)) {
            searchList.setVisibility(View.GONE);
            lettersLayout.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before every change, deletions included, so the search list is shown first and
        // afterTextChanged puts the main list back once the text becomes empty.
        searchList.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
    }

    /**
     * Every touch reaches the gesture detector before normal dispatch, so swipes are seen even
     * over child views that consume them. The detector's return value is ignored.
     */
    public boolean dispatchTouchEvent(MotionEvent evt) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(evt);
        }
        return super.dispatchTouchEvent(evt);
    }

    /**
     * 搜索结果可见时先退出搜索，否则关闭页面
     */
    public void finishWithAnim() {
        // Search mode is recognised by the search list or the no-result tip being visible. In that
        // case back leaves search instead of closing the page.
        if (searchList.getVisibility() == View.VISIBLE ||
                tipView.getVisibility() == View.VISIBLE) {
            // Clearing the text fires afterTextChanged, which empties filteredItems through
            // filterSchools.
            keywordEdit.setText("");
            hideKeyboard(searchList);
            searchList.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            lettersLayout.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.VISIBLE);
        } else {
            finish();
            // Detaches the sync listener so a running sync no longer reports to this finished
            // activity.
            SchoolSyncManager.getInstance(this).setListener(null);
            if (isCustomization()) {
                overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
            } else {
                overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
            }
            // Reads the stored area and school, writes the school id back unchanged, then fetches
            // web apps for that area, school and username.
            int areaId = UserPreferences.getAreaId(this);
            int schoolId = UserPreferences.getSchoolId(this);
            UserPreferences.setSchoolId(this, schoolId);
            String userid = UserPreferences.getUsername(this);
            LoginController.getInstance().fetchWebApps(areaId, schoolId, userid, this);
        }
    }

    public final boolean isCustomization() {
        // Read from the intent on every call; false when the extra is absent.
        return getIntent().getBooleanExtra("isCustomization", false);
    }

    public final void setupAdapters() {
        allItems = new ArrayList<NamedInfo>();
        filteredItems = new ArrayList<NamedInfo>();
        adapter = new SchoolListAdapter(SelectSchoolActivity.this, allItems);
        searchAdapter = new SchoolListAdapter(this, filteredItems);

        // Pull-to-refresh and its listener are wired only in customization mode, so onRefresh
        // never fires otherwise.
        if (isCustomization()) {
            refreshListView.enablePullToRefresh();
            refreshListView.setOnRefreshListener(this);
        }
        refreshListView.setAdapter(adapter);

        // Looked up here rather than in injectViews, which is fine because setContentView has
        // already run.
        searchList = (ListView) findViewById(R.id.searchList);
        searchList.setVisibility(View.GONE);
        searchList.setAdapter(searchAdapter);
        // Search results are handled by SchoolItemClickListener, while main list taps arrive at
        // onItemClick.
        searchList.setOnItemClickListener(new SchoolItemClickListener(this));

        refreshListView.setOnItemClickListener(this);

        // Needs injectViews to have run first, or these fields are still null.
        deleteButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        speechButton.setOnClickListener(this);
        keywordEdit.setOnEditorActionListener(this);
        keywordEdit.addTextChangedListener(this);
    }

    public final void injectViews() {
        searchBar = findViewById(R.id.searchBar);
        speechButton = (ImageView) findViewById(R.id.ivSpeech);
        doneButton = findViewById(R.id.btnDone);
        backButton = (Button) findViewById(R.id.btnBack);
        //定制模式下，显示右侧完成按钮替代返回
        if (isCustomization()) {
            backButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        } else {
            doneButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
        // The back listener is set in both modes, even when the button is hidden.
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tvTitle);
        tipView = (TextView) findViewById(R.id.tv_tip_result);

        // The title is the cityName extra, or the area name when a parent list opened this one.
        String areaName = getIntent().getStringExtra("cityName");
        titleView.setText(areaName);

        keywordEdit = (EditText) findViewById(R.id.etKeyword);
        deleteButton = (ImageView) findViewById(R.id.ivDelete);
        refreshListView = (PullToRefreshListView) findViewById(R.id.lvSchool);
        progressBar = findViewById(R.id.pbWait);
        lettersLayout = (SchoolLettersLinearLayout) findViewById(R.id.llLetters);

        // Hide right letterlist if intent config request.
        if (getIntent().getBooleanExtra("hideRightLetterBar", false)) {
            lettersLayout.setVisibility(View.GONE);
        }
    }

    public final List<NamedInfo> buildSchoolList() {
        List<NamedInfo> items = new ArrayList<NamedInfo>();

        // -2 marks an id the intent did not supply.
        int cityId = -2;
        // AppFlags.closed 时按城市 id 查询，否则按省份 id 查询
        if (AppFlags.closed) {
            cityId = getIntent().getIntExtra("cityId", -2);
        } else {
            cityId = getIntent().getIntExtra("provinceId", -2);
        }
        // An area id takes precedence over a city or province id.
        int areaId = getIntent().getIntExtra("areaId", -2);

        SchoolDao dao = SchoolDao.getInstance(getApplicationContext());
        boolean hasCityId = cityId != -2;
        boolean hasAreaId = areaId != -2;

        // For example, areaId 5 with cityId 3 queries only area 5; with neither id present every
        // school is listed.
        if (hasAreaId) {
            List<SchoolInfo> schools = loadSchoolsByArea(areaId, dao);

            // A null DAO result contributes nothing, so the returned list may be empty but is
            // never null.
            if (schools != null) {
                items.addAll(schools);
            }
        } else if (hasCityId) {
            List<SchoolInfo> schools = loadSchoolsByCity(cityId, dao);

            if (schools != null) {
                items.addAll(schools);
            }
        } else {
            List<SchoolInfo> schools = loadAllSchools(dao);

            if (schools != null) {
                items.addAll(schools);
            }
        }
        resultItems.addAll(items);
        return items;
    }

    public final void highlightLetter(String firstLetter) {
        // Only strings longer than one character register a letter, using their first char; "b"
        // alone is skipped and "bj" adds 'b'.
        if (firstLetter == null) {
            return;
        }

        if (firstLetter.length() > 1) {
            char letter = firstLetter.charAt(0);
            lettersLayout.addLetter(letter);
        }
    }

    public final void requestSchoolsFromServer() {
        // Blocks further pull-to-refresh requests until something re-enables refresh.
        refreshEnabled = false;
        SchoolSyncManager schoolSyncManager = SchoolSyncManager.getInstance(this);
        schoolSyncManager.setListener(new ReloadSchoolsCallback(this));
        // Syncs by the provinceId extra whatever AppFlags.closed says, sending "-2" when it is
        // missing.
        schoolSyncManager.sync("provinceId", String.valueOf(getIntent().getIntExtra("provinceId", -2)));
    }

    public final void finishRefreshIfResumed() {
        // If a sync ends while paused, the header stays in its refreshing state until onResume
        // calls this again.
        if (!paused && refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }
    }

    public void setLayout() {
        setContentView(R.layout.select_school);
    }

    public void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new SwipeBackListener(this, this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is login, 2 is a nested area list and 3 is speech input.
        switch (requestCode) {
            case 0:
            case 2:
                // A successful login or nested selection returns RESULT_OK here too, so the whole
                // chain of nested lists closes.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    exitWithTransition();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK && data != null) {
                    String result = data.getStringExtra("result");
                    // Setting the recognised text runs the TextWatcher, which filters on it.
                    keywordEdit.setText(result);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Going through finishWithAnim makes back leave search mode before it closes the page.
        finishWithAnim();
    }

    @Override
    public void onClick(View v) {
        // Back and done both end in finishWithAnim; only one of the two is visible, depending on
        // customization mode.
        if (v.equals(speechButton)) {
            Intent speechIntent = new Intent(this, SpeechActivity.class);
            startActivityForResult(speechIntent, 3);
        } else if (v.equals(deleteButton)) {
            keywordEdit.setText("");
            hideKeyboard(v);
        } else if (v.equals(backButton)) {
            finishWithAnim();
        } else if (v.equals(doneButton)) {
            finishWithAnim();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: views must exist before injectViews, and injectViews must fill fields
        // before setupAdapters uses them.
        setLayout();
        injectViews();
        setupAdapters();
        // Started after the adapters exist because populateList writes into allItems and notifies
        // the adapter.
        loadThread = new SchoolListLoader(this);
        loadThread.start();

        if (getIntent().getBooleanExtra("forSearch", false)) {
            searchBar.setVisibility(View.VISIBLE);
            // With a null keyword this only clears the search results and hides the tip.
            filterSchools(null);
            titleView.setText("搜索院校");
        }

        initGestureDetector();
        lettersLayout.setScrollListener(new LetterSelectListener(this));
    }

    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent evt) {
        // Any of these editor actions re-runs the filter and hides the keyboard; other actions are
        // ignored.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_UNSPECIFIED:
                String keyword = keywordEdit.getText().toString();
                filterSchools(keyword);
                hideKeyboard(view);
                break;
        }
        // Returning false leaves the keyboard's default handling in place.
        return false;
    }

    /**
     * 点击学校进入登录页，点击地区进入下一级学校列表
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header rows. With one header, position 1 becomes item 0 and the
        // header at position 0 becomes -1, which is ignored.
        position = position - refreshListView.getHeaderViewsCount();
        if (position < 0) {
            return;
        } else if (position >= adapter.getCount()) {
            return;
        }

        NamedInfo item = adapter.getItems().get(position);

        if (item instanceof SchoolInfo) {
            SchoolInfo schoolInfo = (SchoolInfo) item;

            AreaDao areaDao = AreaDao.getInstance(getApplicationContext());
            // The school's area record is looked up so login receives both the school and its
            // area.
            AreaInfo areaInfo = areaDao.getArea(schoolInfo.getAreaId());

            Intent intent = new Intent(SelectSchoolActivity.this, LoginActivity.class);
            intent.putExtra("schoolInfo", schoolInfo);
            intent.putExtra("areaInfo", areaInfo);
            intent.putExtra("isFromSelectSchoolActivity", true);

            // The selection is stored before login starts. The adapter's selected index is set to
            // the school id, not its list position.
            UserPreferences.setSchoolId(SelectSchoolActivity.this, schoolInfo.getId());
            UserPreferences.setAreaId(SelectSchoolActivity.this, schoolInfo.getAreaId());
            adapter.setSelectedIndex(schoolInfo.getId());
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
        } else if (item instanceof AreaInfo) {
            AreaInfo areaInfo = (AreaInfo) item;
            int areaId = areaInfo.getId();
            // Opens this activity for the tapped area, passing city and province ids through and
            // using the area name as title.
            Intent intent = new Intent(SelectSchoolActivity.this, SelectSchoolActivity.class);
            intent.putExtra("areaId", areaId);
            intent.putExtra("cityId", getIntent().getIntExtra("cityId", -2));
            intent.putExtra("provinceId", getIntent().getIntExtra("provinceId", -2));
            intent.putExtra("cityName", areaInfo.getName());
            startActivityForResult(intent, 2);
            StatisticsLogger.logSelectUnit(this);
        }
    }

    public void onPause() {
        super.onPause();
        // Makes finishRefreshIfResumed skip completion until onResume clears the flag.
        paused = true;
        StatisticsLogger.onPause(this);
    }

    @Override
    public void onRefresh() {
        // Ignored while a sync started from here has not re-enabled refresh.
        if (refreshEnabled) {
            requestSchoolsFromServer();
        }
    }

    public void onResume() {
        super.onResume();
        paused = false;

        finishRefreshIfResumed();
        StatisticsLogger.onResume(this);
    }

    /**
     * Clears the search results; for a non-empty keyword it rebuilds them from allItems.
     */
    public final void filterSchools(String keyword) {
        tipView.setVisibility(View.GONE);
        filteredItems.clear();

        // Null and empty keywords both end here with an empty search list.
        if (StringUtils.isEmpty(keyword)) {
            searchAdapter.notifyDataSetChanged();
            return;
        }

        filteredItems.addAll(allItems);

        List<NamedInfo> filterResult = new ArrayList<NamedInfo>();

        for (NamedInfo item : filteredItems) {
            if (item instanceof SchoolInfo) {
                SchoolInfo schoolInfo = (SchoolInfo) item;
                // School initials are computed once and cached on the item, while area pinyin and
                // initials are recomputed on each call.
                if (schoolInfo.getSimPin() == null) {
                    String sPin = PinyinUtil.toInitials(schoolInfo.getName());
                    schoolInfo.setSimPin(sPin);
                }
                // The name is matched case-sensitively, pinyin and initials case-insensitively.
                // For example "AB" matches initials "ab" but a name only if it contains "AB"
                // exactly.
                boolean added = schoolInfo.getName().contains(keyword) ||
                        schoolInfo.getPinyin().toLowerCase().contains(keyword.toLowerCase())
                        || schoolInfo.getSimPin().toLowerCase().contains(keyword.toLowerCase());

                if (added) {
                    filterResult.add(schoolInfo);
                }
            } else if (item instanceof AreaInfo) {
                AreaInfo areaInfo = (AreaInfo) item;
                String pinyin = PinyinUtil.toPinyin(areaInfo.getName());
                String simPin = PinyinUtil.toInitials(areaInfo.getName());
                boolean added = areaInfo.getName().contains(keyword) ||
                        pinyin.toLowerCase().contains(keyword.toLowerCase())
                        || simPin.toLowerCase().contains(keyword.toLowerCase());

                if (added) {
                    filterResult.add(item);
                }
            }
        }

        // Refilled in place because searchAdapter holds this same list.
        filteredItems.clear();
        filteredItems.addAll(filterResult);

        filterResult.clear();

        // With no match the search list is hidden; the main list stays hidden from
        // beforeTextChanged, so only the tip shows.
        if (filteredItems.size() > 0) {
            searchAdapter.notifyDataSetChanged();
        } else {
            // 搜索不到结果时隐藏列表和右侧字母列表，显示提示
            searchList.setVisibility(View.GONE);
            lettersLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used after a login or nested list returns RESULT_OK, and closes the page whatever the search
     * state. It then runs the same preference and web app steps as finishWithAnim.
     */
    public void exitWithTransition() {
        finish();
        if (isCustomization()) {
            overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
        } else {
            overridePendingTransition(R.anim.scale_in_left,
                    R.anim.slide_out_right);
        }
        int areaId = UserPreferences.getAreaId(SelectSchoolActivity.this);
        int schoolId = UserPreferences.getSchoolId(SelectSchoolActivity.this);
        UserPreferences.setSchoolId(SelectSchoolActivity.this, schoolId);
        String userid = UserPreferences.getUsername(SelectSchoolActivity.this);
        LoginController.getInstance().fetchWebApps(areaId, schoolId, userid, this);
    }

    /**
     * Scans the main list for the first item whose pinyin, or initials for areas, starts with the
     * exact char given. It then selects that row shifted by the header count. For example 'b'
     * first matching item 3 with one header selects row 4; no match leaves the list unchanged.
     */
    public final void scrollToLetter(char letter) {
        String pinyin;
        for (int i = 0; i < adapter.getItems().size(); ++i) {
            NamedInfo item = adapter.getItems().get(i);
            pinyin = null;
            if (item instanceof SchoolInfo) {
                SchoolInfo schoolInfo = (SchoolInfo) item;
                pinyin = schoolInfo.getPinyin();
            } else if (item instanceof AreaInfo) {
                pinyin = PinyinUtil.toInitials(item.getName());
            }

            // Blank strings are skipped so charAt(0) is never called on an empty string.
            if (StringUtils.isBlank(pinyin)) {
                continue;
            }

            if (letter == pinyin.charAt(0)) {
                refreshListView.setSelection(i + refreshListView.getHeaderViewsCount());
                break;
            }
        }
    }

    public final List<SchoolInfo> loadAllSchools(SchoolDao dao) {
        List<SchoolInfo> schools = dao.listAll();

        return schools;
    }

    public final List<SchoolInfo> loadSchoolsByArea(int areaId, SchoolDao dao) {
        List<SchoolInfo> schools = dao.listByArea(areaId);

        return schools;
    }

    public final List<SchoolInfo> loadSchoolsByCity(int cityId, SchoolDao dao) {
        // The empty list is always replaced by one of the two queries below.
        List<SchoolInfo> schools = new ArrayList<SchoolInfo>();

        // buildSchoolList passes the provinceId extra when AppFlags.closed is false, so the cityId
        // parameter then holds a province id.
        if (AppFlags.closed) {
            schools = dao.listByCity(cityId);
        } else {
            schools = dao.listByProvince(cityId);
        }

        return schools;
    }

    public final void populateList(List<NamedInfo> items) {
        // The letter bar is emptied first so its letters come only from the new items.
        lettersLayout.removeAllViews();
        // Replaced in place so the main adapter sees the new contents.
        allItems.clear();
        allItems.addAll(items);
        adapter.notifyDataSetChanged();

        for (NamedInfo item : items) {
            if (item instanceof SchoolInfo) {
                String pinyin = ((SchoolInfo) item).getPinyin();
                highlightLetter(pinyin);
            } else if (item instanceof AreaInfo) {
                String pinyin = PinyinUtil.toInitials(item.getName());
                highlightLetter(pinyin);
            } else {
                // Such items are still in the list but add no letter to the index bar.
                AppLog.error(TAG, "named info should be an instance of schoolInfo or areaInfo!");
            }
        }
    }

    public final void hideKeyboard(View v) {
        // Uses the given view's window token, so the view must be attached to this window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
