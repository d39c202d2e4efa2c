/*
 * Logs a test user in through LoginController after making sure LoginData holds a matching
 * account. The account's uid is set to the user name when it has none. That uid is what the wait
 * then compares with the uid the app saves in UserPreferences. The area's domains are taken from
 * the hosts ApiUrls holds at the time of the call.
 */
package testsupport;

import android.content.Context;

import java.lang.reflect.Field;
import java.time.Duration;

import app.ApiUrls;
import app.login.LoginController;
import app.login.UserPreferences;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import standin.LoginData;

/**
 * The tests' login: a stand-in account, logged in through the app's LoginController as the login
 * screen does, so the app holds the server's session.
 */
public final class Accounts {

    private Accounts() {
    }

    /** Logs the user in (the account made on the stand-in if it has none); returns once the app holds the session (the uid the server gave). */
    public static void logIn(Context app, String userName, String password, int schoolId, int areaId) {
        // An existing account for this school and user name is used as it is, including its stored
        // password; otherwise a new account is added with the given password.
        LoginData.Account account = LoginData.find(schoolId, userName);
        if (account == null) {
            account = new LoginData.Account();
            account.schoolId = schoolId;
            account.userName = userName;
            account.password = password;
            LoginData.accounts.add(account);
        }
        if (account.uid == null) {
            account.uid = userName;
        }
        AreaInfo area = new AreaInfo();
        area.setId(areaId);
        // the area's hosts are those the app talks to now (the stand-in's)
        area.setDomain(ApiUrls.mainHost);
        area.setBookDomain(ApiUrls.bookHost);
        area.setEngDomain(ApiUrls.engHost);
        area.setJourDomain(ApiUrls.jourHost);
        area.setNpDomain(ApiUrls.newspaperHost);
        area.setQwDomain(ApiUrls.qwHost);
        area.setWapDomain(ApiUrls.mcHost);
        SchoolInfo school = new SchoolInfo();
        school.setId(schoolId);
        school.setAreaId(areaId);
        // Kept in a local so the lambda below captures a fixed value.
        String uid = account.uid;
        LoginController.getInstance().login(userName, password, school, area, app);
        // Moves the main looper's clock on 100 ms at a time, so the login's main-thread callbacks
        // run, until the saved uid matches; fails after 15 s.
        Waits.waitFor(() -> uid.equals(UserPreferences.getUid(app)), Duration.ofMillis(100));
        // The login's thread runs on a little after it keeps the uid; a login begun before it ends is ignored.
        try {
            Field thread = LoginController.class.getDeclaredField("loginThread");
            thread.setAccessible(true);
            ((Thread) thread.get(LoginController.getInstance())).join(15000);
        } catch (ReflectiveOperationException | InterruptedException e) {
            // A missing field, failed access or interruption fails the test.
            throw new AssertionError(e);
        }
    }
}
