/*
 * Logs in through DayiLoginActivity for an app whose school id and area id come from string
 * resources. The test stores the matching area and school in the local DAOs, so the screen can
 * show the school's name without asking for a school. It registers an account in LoginData, types
 * the credentials, clicks login and waits for the activity to finish. Finally it checks the result
 * code and what UserPreferences holds.
 */
package com.belvoro.DaYiLib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.base.BaseApplication;
import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.collections.db.RssDatabaseManager;
import app.login.LoginController;
import app.login.UserPreferences;
import app.school.dao.AreaDao;
import app.school.dao.LibraryDatabase;
import app.school.dao.SchoolDao;

import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.LoginData;
import standin.StandIn;
import standin.WebAppData;

/** The fixed school's login: its school and area are the ones the app's resources name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DayiLoginActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // The database and DAO singletons are nulled so each test builds them against this test's
        // Robolectric application, not one kept from an earlier test; the login controller's
        // listeners are cleared for the same reason.
        LibraryDatabase.instance = null;
        SchoolDao.instance = null;
        AreaDao.instance = null;
        RssDatabaseManager.instance = null;
        CollectionsDao.instance = null;
        ActionHistoryStore.instance = null;
        LoginController.getInstance().clearListeners();
        app = RuntimeEnvironment.getApplication();
        // The server is started, then its login and web app data are emptied, before this test
        // adds its account.
        StandIn.start();
        LoginData.clear();
        WebAppData.clear();
    }

    @Test
    public void theFixedSchoolsReaderLogsInWithoutChoosingASchool() {
        // The ids are parsed from string resources, so a non-numeric value would throw
        // NumberFormatException before the test does anything else.
        int schoolId = Integer.parseInt(app.getString(R.string.school_id));
        int areaId = Integer.parseInt(app.getString(R.string.area_id));
        AreaInfo area = new AreaInfo();
        area.setId(areaId);
        area.setDomain("m.mobilehub.example");
        area.setWapDomain("mc.m.mobilehub.example");
        // The area and school are saved before the activity is built, because the screen shows the
        // school's name as soon as setup finishes.
        AreaDao.getInstance(app).saveArea(area);
        SchoolInfo school = new SchoolInfo();
        school.setId(schoolId);
        school.setAreaId(areaId);
        school.setName("大医图书馆");
        SchoolDao.getInstance(app).saveSchool(school);
        LoginData.Account account = new LoginData.Account();
        account.schoolId = schoolId;
        account.userName = "D0001";
        account.password = "secret";
        account.phone = "13800000009";
        account.email = "d0001@example.com";
        account.uid = "u-d0001";
        account.displayName = "李四";
        // The server account's school and credentials must match what is typed below for the login
        // to succeed.
        LoginData.accounts.add(account);

        DayiLoginActivity activity = Robolectric.buildActivity(DayiLoginActivity.class,
                new Intent(app, DayiLoginActivity.class)).setup().get();
        assertEquals("大医图书馆", ((TextView) activity.findViewById(R.id.tvSchoolName)).getText().toString());
        activity.accountEdit.setText("D0001");
        activity.passwordEdit.setText("secret");
        activity.findViewById(R.id.btnLogin).performClick();
        // Login completes asynchronously, so the test polls for the activity finishing rather than
        // asserting right after the click.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server account's username, display name and the resource ids all end up in
        // UserPreferences.
        assertEquals("D0001", UserPreferences.getUsername(app));
        assertEquals(schoolId, UserPreferences.getSchoolId(app));
        assertEquals(areaId, UserPreferences.getAreaId(app));
        assertEquals("李四", UserPreferences.getName(app));
    }
}
