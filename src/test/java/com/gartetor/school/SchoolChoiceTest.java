/*
 * Runs SchoolDistrictActivity and SelectSchoolActivity against the school data that setUp places
 * in SchoolData: one area, a beijing region with two schools and a shanghai region with one, each
 * school with a position. The district screen loads the cities, lists the schools near the
 * location set on LocationClient, and searches the server. A city row opens SelectSchoolActivity,
 * which lists that city's schools and filters them locally. A pick on either screen starts
 * LoginActivity with the school and stores its ids. The helpers read list rows, letter buttons and
 * adapter positions, so the tests compare what a user would see.
 */
package com.gartetor.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.base.BaseApplication;
import app.login.ApiSyncManager;
import app.login.SchoolListManager;
import app.login.SchoolSyncManager;
import app.login.UserPreferences;
import app.school.dao.AreaDao;
import app.school.dao.CityDao;
import app.school.dao.LibraryDatabase;
import app.school.dao.SchoolDao;
import app.ui.widget.CityHeaderView;
import app.ui.widget.CityItemView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.widget.SchoolLettersLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.SchoolData;
import standin.StandIn;

/**
 * Choosing a school: the stand-in server holds an area, two cities and their schools; the picker
 * lists the cities with their letter index and the schools near the device, searches, and a pick
 * opens the login screen with the school.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SchoolChoiceTest {

    private Application app;

    @Before
    public void setUp() {
        // Every manager, database and DAO here is a singleton that outlives a test. Clearing them
        // makes each test start with no cached cities or schools and no running sync task.
        ApiSyncManager.instance = null;
        SchoolSyncManager.instance = null;
        SchoolListManager.instance = null;
        LibraryDatabase.instance = null;
        SchoolDao.instance = null;
        AreaDao.instance = null;
        CityDao.instance = null;
        // Only the first test sets a location, and clearing it here keeps that location out of the
        // other tests.
        LocationClient.location = null;

        app = RuntimeEnvironment.getApplication();
        // Location, storage and phone-state permissions are granted and GPS is enabled up front,
        // so permission checks in the activities succeed without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        StandIn.start();
        SchoolData.clear();
        SchoolData.version = "20240301";
        SchoolData.Area area = new SchoolData.Area();
        area.id = 7;
        // The area's id is 7 but its areaId is 3. The schools below use areaId 3, and the search
        // test expects 3 to be the area id saved in preferences.
        area.areaId = 3;
        area.name = "华北地区";
        area.type = "add";
        area.domain = "m.mobilehub.example";
        area.wapDomain = "mc.m.mobilehub.example";
        SchoolData.areas.add(area);
        SchoolData.Region beijing = region(11, 110000, "北京", "beijing", "bj");
        // The coordinates put the two beijing schools close together and the shanghai school far
        // away, which the nearby-schools test relies on.
        beijing.schools.add(school(101, "北京大学", "beijingdaxue", "bjdx", 39.99, 116.31));
        beijing.schools.add(school(102, "清华大学", "qinghuadaxue", "qhdx", 40.00, 116.33));
        SchoolData.Region shanghai = region(21, 310000, "上海", "shanghai", "sh");
        shanghai.schools.add(school(201, "复旦大学", "fudandaxue", "fddx", 31.30, 121.50));
        SchoolData.regions.add(beijing);
        SchoolData.regions.add(shanghai);
    }

    private static SchoolData.Region region(int id, int provinceId, String name, String pinyin, String simPin) {
        SchoolData.Region region = new SchoolData.Region();
        region.id = id;
        region.provinceId = provinceId;
        region.name = name;
        region.pinyin = pinyin;
        region.simPin = simPin;
        region.type = "add";
        return region;
    }

    private static SchoolData.School school(int schoolId, String name, String pinyin, String simPin,
            double latitude, double longitude) {
        SchoolData.School school = new SchoolData.School();
        // The record id is the school id plus 1000, for example 1102 for school 102. The tests
        // expect 102 from getId, so the picked SchoolInfo carries schoolId, not this id.
        school.id = schoolId + 1000;
        school.schoolId = schoolId;
        school.areaId = 3;
        school.name = name;
        school.pinyin = pinyin;
        school.simPin = simPin;
        school.type = "add";
        school.loginNote = "读者证号;密码";
        school.latitude = latitude;
        school.longitude = longitude;
        return school;
    }

    /** The text of each row the list shows. */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        // Starts past the list's header views, because with headers added the adapter's count
        // includes them.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            // Each row is built fresh with no view to reuse. Its text is read according to the
            // row's type: section title, city, or school.
            View row = adapter.getView(i, null, list);
            if (row instanceof CityHeaderView) {
                rows.add(((CityHeaderView) row).getTitleView().getText().toString());
            } else if (row instanceof CityItemView) {
                rows.add(((CityItemView) row).titleView.getText().toString());
            } else {
                rows.add(((TextView) row.findViewById(com.gartetor.R.id.school_name)).getText().toString());
            }
        }
        return rows;
    }

    private static List<String> letters(SchoolLettersLinearLayout layout) {
        List<String> letters = new ArrayList<String>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Every child of the letters layout is expected to be a Button whose text is one index
            // letter.
            letters.add(((Button) layout.getChildAt(i)).getText().toString());
        }
        return letters;
    }

    /** Clicks the row at the adapter's position (header rows counted). */
    private static void click(ListView list, int position) {
        // Builds the row view and passes its position as the id as well, which is enough for
        // listeners that look items up by position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Returns the first adapter position, headers included, whose item is a NamedInfo with that
     * name. A missing name fails the test with an AssertionError instead of returning -1.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NamedInfo && name.equals(((NamedInfo) item).getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private SchoolDistrictActivity openDistrict() {
        SchoolDistrictActivity activity = Robolectric.buildActivity(SchoolDistrictActivity.class).setup().get();
        // The cities load in the background, so both must be in and the sync task stopped before
        // the test reads the lists.
        waitFor(() -> activity.cityList.size() == 2 && !ApiSyncManager.getInstance(app).isTaskRunning());
        return activity;
    }

    @Test
    public void districtListsTheCitiesByLetterAndTheSchoolsNearby() {
        BDLocation here = new BDLocation();
        here.setLatitude(40.0);
        here.setLongitude(116.32);
        // This position lies between the two beijing schools. The second is 0.01 degrees of
        // longitude away, the first 0.01 in both latitude and longitude, so the second is nearer
        // and listed first; the shanghai school does not appear.
        LocationClient.location = here;

        SchoolDistrictActivity activity = openDistrict();
        // The nearby group is added separately from the cities, so it needs its own wait.
        waitFor(() -> activity.sections.contains(activity.nearbyGroup));

        assertEquals(Arrays.asList("附近的院校", "清华大学", "北京大学", "全国城市", "北京", "上海"), rows(activity.listView));
        assertEquals(View.GONE, activity.waitView.getVisibility());
        // One letter per city initial: b for beijing and s for shanghai.
        assertEquals(Arrays.asList("b", "s"), letters(activity.lettersLayout));

        // Selecting a letter moves the list selection to that letter's city row.
        activity.lettersLayout.getScrollListener().onLetterSelected('s');
        assertEquals(rowOf(activity.listView, "上海"), activity.listView.getSelectedItemPosition());

        click(activity.listView, rowOf(activity.listView, "北京"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSchoolActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("北京", sent.getStringExtra("cityName"));
        // The default of -2 tells an absent extra apart from a real province id.
        assertEquals(110000, sent.getIntExtra("provinceId", -2));
        activity.finish();
    }

    @Test
    public void districtSearchAsksTheServerAndAPickOpensLogin() {
        SchoolDistrictActivity activity = openDistrict();

        // Each change of the text starts a search on the server, and results come back
        // asynchronously, hence the waits.
        activity.keywordEdit.setText("大学");
        waitFor(() -> activity.searchSchools.size() == 3);
        // Results are ordered by pinyin: beijingdaxue, fudandaxue, qinghuadaxue.
        assertEquals(Arrays.asList("北京大学", "复旦大学", "清华大学"), rows(activity.searchListView));
        assertEquals(View.VISIBLE, activity.searchListView.getVisibility());
        assertEquals(View.GONE, activity.listView.getVisibility());

        // A keyword with no match hides the result list and shows the tip view instead.
        activity.keywordEdit.setText("科技");
        waitFor(() -> activity.tipResultView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.searchListView.getVisibility());

        activity.keywordEdit.setText("清华");
        waitFor(() -> activity.searchSchools.size() == 1);
        // Position 0 is the single result left in the search list.
        click(activity.searchListView, 0);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.gartetor.ui.LoginActivity", sent.getComponent().getClassName());
        SchoolInfo school = sent.getParcelableExtra("schoolInfo");
        AreaInfo area = sent.getParcelableExtra("areaInfo");
        assertEquals("清华大学", school.getName());
        assertEquals("华北地区", area.getName());
        // The saved area id is 3, the area's areaId, not its id 7. The saved school id is 102, the
        // schoolId, not its record id 1102.
        assertEquals(102, UserPreferences.getSchoolId(app));
        assertEquals(3, UserPreferences.getAreaId(app));
        activity.finish();
    }

    @Test
    public void selectSchoolListsTheCitySchoolsSearchesThemAndAPickOpensLogin() {
        SchoolDistrictActivity district = openDistrict();
        click(district.listView, rowOf(district.listView, "北京"));
        // The intent that the city click started is reused, so SelectSchoolActivity gets the city
        // name and province id the district screen sent.
        Intent request = shadowOf(district).getNextStartedActivity();

        SelectSchoolActivity activity = Robolectric.buildActivity(SelectSchoolActivity.class, request).setup().get();
        // The progress bar must also be gone, so the list is on screen before its rows are read.
        waitFor(() -> activity.allItems.size() == 2 && !SchoolSyncManager.getInstance(app).isTaskRunning()
                && activity.progressBar.getVisibility() == View.GONE);

        assertEquals("北京", activity.titleView.getText().toString());
        assertEquals(Arrays.asList("北京大学", "清华大学"), rows(activity.refreshListView));
        assertEquals(Arrays.asList("b", "q"), letters(activity.lettersLayout));

        // qh matches the simPin qhdx of only one beijing school. The result is checked with no
        // wait, so this filtering happens immediately, without the server.
        activity.keywordEdit.setText("qh");
        assertEquals(Arrays.asList("清华大学"), rows(activity.searchList));
        click(activity.searchList, 0);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.gartetor.ui.LoginActivity", sent.getComponent().getClassName());
        SchoolInfo school = sent.getParcelableExtra("schoolInfo");
        assertEquals(102, school.getId());
        assertTrue(sent.getBooleanExtra("isFromSelectSchoolActivity", false));
        assertEquals(102, UserPreferences.getSchoolId(app));
        activity.finish();
        district.finish();
    }

    @Test
    public void clearingTheSearchShowsTheCitySchoolsAgain() {
        SchoolDistrictActivity district = openDistrict();
        click(district.listView, rowOf(district.listView, "北京"));
        SelectSchoolActivity activity = Robolectric.buildActivity(SelectSchoolActivity.class,
                shadowOf(district).getNextStartedActivity()).setup().get();
        waitFor(() -> activity.allItems.size() == 2 && !SchoolSyncManager.getInstance(app).isTaskRunning());

        activity.keywordEdit.setText("qh");
        // Clearing the text after a search must bring the full city list back and hide the search
        // list.
        activity.keywordEdit.setText("");

        assertEquals(View.VISIBLE, activity.refreshListView.getVisibility());
        assertEquals(View.GONE, activity.searchList.getVisibility());
        activity.finish();
        district.finish();
    }

    @Test
    public void schoolsGroupByPinyinInitialInLetterOrder() {
        // Province 990000 is in no region of SchoolData. The test waits for the activity's own
        // sync task to run and finish, then fills the list by hand, so that task cannot overwrite
        // it.
        SelectSchoolActivity activity = Robolectric.buildActivity(SelectSchoolActivity.class,
                new Intent().putExtra("provinceId", 990000)).setup().get();
        waitFor(() -> SchoolSyncManager.getInstance(app).task != null && !SchoolSyncManager.getInstance(app).isTaskRunning());
        List<NamedInfo> schools = new ArrayList<NamedInfo>();
        // The schools come unsorted and use two initials, b and q.
        for (String[] s : new String[][] {{"青岛大学", "qingdaodaxue"}, {"北京大学", "beijingdaxue"},
                {"清华大学", "qinghuadaxue"}, {"北京师范大学", "beijingshifandaxue"}}) {
            SchoolInfo school = new SchoolInfo();
            school.setName(s[0]);
            school.setPinyin(s[1]);
            schools.add(school);
        }
        SelectSchoolActivity.populateListOf(activity, schools);

        assertEquals(Arrays.asList("b", "q"), letters(activity.lettersLayout));
        activity.lettersLayout.getScrollListener().onLetterSelected('b');
        // Selecting b puts the selection one row past the list headers.
        assertEquals(1 + activity.refreshListView.getHeaderViewsCount(),
                activity.refreshListView.getSelectedItemPosition());

        List<SchoolInfo> sorted = new ArrayList<SchoolInfo>();
        SchoolDistrictActivity district = openDistrict();
        for (NamedInfo school : schools) {
            // insertSortedSchool puts each school in its place, so the result is sorted by pinyin:
            // beijingdaxue before beijingshifandaxue (d before s), and qingdaodaxue before
            // qinghuadaxue (d before h).
            district.insertSortedSchool(sorted, (SchoolInfo) school);
        }
        List<String> names = new ArrayList<String>();
        for (SchoolInfo school : sorted) {
            names.add(school.getName());
        }
        assertEquals(Arrays.asList("北京大学", "北京师范大学", "青岛大学", "清华大学"), names);
        district.finish();
        activity.finish();
    }
}
