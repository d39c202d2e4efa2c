/*
 * Tests LoginService through the binder that onBind returns. setUp clears the database, DAO and
 * listener singletons left by earlier tests, puts one account into LoginData, and stores an area
 * and a school whose ids match that account, so the service can find them for a saved login. One
 * test saves the account and waits for the background login to finish. The other leaves only a
 * school id and checks that the binder asks the user in a dialog and then starts the login screen
 * for a result.
 */
package com.gartetor.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.base.BaseApplication;
import app.home.SwipeBackActivity;
import app.login.LoginController;
import app.login.LoginListener;
import app.login.UserPreferences;
import app.school.dao.AreaDao;
import app.school.dao.LibraryDatabase;
import app.school.dao.SchoolDao;
import app.ui.CustomerDialog;

import com.gartetor.R;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.LoginData;
import standin.StandIn;

/**
 * Staying logged in: the bound LoginService logs a returning user in with the stored account, and
 * asks a guest to log in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginServiceTest {

    private Application app;
    private LoginService.LoginBinder binder;

    @Before
    public void setUp() {
        // These singletons still hold the database and DAOs of the previous test. Clearing them
        // makes getInstance build new ones for this test's application.
        LibraryDatabase.instance = null;
        SchoolDao.instance = null;
        AreaDao.instance = null;
        // Otherwise listeners added by an earlier test would still be called on this test's login.
        LoginController.getInstance().clearListeners();

        app = RuntimeEnvironment.getApplication();

        StandIn.start();
        LoginData.clear();
        LoginData.Account account = new LoginData.Account();
        // schoolId 101, together with the area id 3 below, matches the numbers the saved account
        // and the stored school use, which ties account, school and area together.
        account.schoolId = 101;
        account.userName = "20230001";
        account.password = "secret";
        account.uid = "u-20230001";
        account.displayName = "张三";
        LoginData.accounts.add(account);

        AreaInfo area = new AreaInfo();
        area.setId(3);
        area.setWapDomain("mc.m.mobilehub.example");
        AreaDao.getInstance(app).saveArea(area);
        SchoolInfo school = new SchoolInfo();
        school.setId(101);
        school.setAreaId(3);
        school.setName("北京大学");
        SchoolDao.getInstance(app).saveSchool(school);

        // setupService takes the service through its creation. onBind is then called by hand and
        // its result cast, so the test calls the binder directly, without a connection.
        LoginService service = Robolectric.setupService(LoginService.class);
        binder = (LoginService.LoginBinder) service.onBind(new Intent(app, LoginService.class));
    }

    @Test
    public void aReturningUserIsLoggedInSilentlyWithTheStoredAccount() {
        // Saves the user name and password with area 3 and school 101, the records stored in
        // setUp.
        UserPreferences.saveAccount(app, "20230001", "secret", 3, 101, -1L, "");
        UserPreferences.setMode(app, UserPreferences.MODE_AREA);
        final boolean[] finished = {false};
        binder.addLoginListener(new LoginListener() {
            public void updateUI(int status) {
            }

            public void loginStart(int status) {
            }

            public void loginError(int status, String error) {
            }

            public void loginFinish(int status) {
                finished[0] = true;
            }

            public void onCompeleteInfoDialogDismiss(int status) {
            }
        });

        // ensureLogin returns false for this stored account while the login carries on. The result
        // arrives asynchronously, so waitFor polls until loginFinish sets the flag.
        assertFalse(binder.ensureLogin(app));
        waitFor(() -> finished[0]);

        // A finished login switches the mode from MODE_AREA to MODE_SCHOOL. It also copies the uid
        // and display name of the matching LoginData account into the preferences.
        assertEquals(UserPreferences.MODE_SCHOOL, UserPreferences.getMode(app));
        assertEquals("u-20230001", UserPreferences.getUid(app));
        assertEquals("张三", UserPreferences.getName(app));
        // No dialog was shown, so the login went ahead without asking the user.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aGuestIsAskedToLogInAndSentToTheLoginScreen() {
        UserPreferences.setSchoolId(app, 101);
        // Only a school id is stored and no account is saved, so the user counts as a guest.
        UserPreferences.setMode(app, UserPreferences.mode);
        SwipeBackActivity activity = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();

        // The request code 992 is carried through to the activity start made by the OK button.
        assertTrue(binder.ensureLoginWithCode(activity, 992));
        CustomerDialog dialog = (CustomerDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还没有登录，是否现在登录？",
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // Clicking OK starts LoginActivity for a result rather than logging in directly.
        dialog.okButton.performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(992, started.requestCode);
        activity.finish();
    }
}
