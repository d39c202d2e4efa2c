/*
 * Drives LoginActivity against a server started by StandIn that holds one account, 20230001 at
 * school 101, and the web apps in WebAppData. Each test opens the screen with the extras the
 * school picker sends, types into the account and password boxes and presses login. It then waits
 * for the activity to finish or for a CustomerDialog, and checks UserPreferences, sent broadcasts,
 * stored collections or the server's LoginData. Countdowns are driven by moving the main looper's
 * clock one second at a time. Database singletons and login listeners are reset first, so no test
 * sees another test's state.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseApplication;
import app.collections.db.ActionHistoryStore;
import app.collections.db.CollectionsDao;
import app.collections.db.RssDatabaseManager;
import app.login.LoginController;
import app.login.LoginNotifier;
import app.login.UserPreferences;
import app.school.dao.AreaDao;
import app.school.dao.LibraryDatabase;
import app.school.dao.SchoolDao;
import app.ui.CustomerDialog;

import com.gartetor.R;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LoginData;
import standin.LoginRoutes;
import standin.StandIn;
import standin.WebAppData;

/**
 * Logging in: the stand-in server holds the library accounts and the web apps; the login screen is
 * opened the way the school picker opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginActivityTest {

    private Application app;
    private SchoolInfo school;
    private AreaInfo area;
    /**
     * The single account on the server. Tests change its fields before opening the screen to
     * choose the path login takes, and read them afterwards to see what the server stored.
     */
    private LoginData.Account account;

    @Before
    public void setUp() {
        // These singletons hold databases of an earlier test's application; clearing them makes
        // each test create fresh ones.
        LibraryDatabase.instance = null;
        SchoolDao.instance = null;
        AreaDao.instance = null;
        RssDatabaseManager.instance = null;
        CollectionsDao.instance = null;
        ActionHistoryStore.instance = null;
        // Otherwise, listeners left registered by an earlier test's login screen would also hear
        // this test's login.
        LoginController.getInstance().clearListeners();

        app = RuntimeEnvironment.getApplication();

        StandIn.start();
        LoginData.clear();
        WebAppData.clear();
        account = new LoginData.Account();
        account.schoolId = 101;
        account.userName = "20230001";
        account.password = "secret";
        account.phone = "13800000001";
        account.email = "reader@example.com";
        account.uid = "u-20230001";
        account.displayName = "张三";
        account.department = "历史系";
        account.schoolName = "北京大学";
        // LoginData.clear above leaves the server with only this account.
        LoginData.accounts.add(account);

        // The area sent along with the school; its id 3 matches the school's area id.
        area = new AreaInfo();
        area.setId(3);
        area.setDomain("m.mobilehub.example");
        area.setWapDomain("mc.m.mobilehub.example");
        school = new SchoolInfo();
        // Id 101 matches account.schoolId, so the account is found for this school.
        school.setId(101);
        school.setAreaId(3);
        school.setName("北京大学");
    }

    /** The login screen as SchoolItemClickListener opens it. */
    private LoginActivity open() {
        // Returns the activity once create, start and resume have run.
        return start().get();
    }

    private ActivityController<LoginActivity> start() {
        // The school and area ids are saved to preferences as well as passed in the intent.
        UserPreferences.setSchoolId(app, school.getId());
        UserPreferences.setAreaId(app, school.getAreaId());
        Intent intent = new Intent(app, LoginActivity.class);
        intent.putExtra("schoolInfo", school);
        intent.putExtra("areaInfo", area);
        intent.putExtra("isFromSelectSchoolActivity", true);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /**
     * Fills both boxes and presses login; the result arrives later, so callers wait after this
     * call.
     */
    private static void logIn(LoginActivity activity, String name, String password) {
        activity.accountEdit.setText(name);
        activity.passwordEdit.setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /** Lets the seconds pass on the main looper one by one (each redraw moves the clock a little on). */
    private static void passSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static CustomerDialog latestDialog() {
        // Returns null when no dialog has been shown, and throws ClassCastException if the latest
        // dialog is not a CustomerDialog.
        return (CustomerDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLoginStoresTheUserBroadcastsItAndKeepsTheBoundWebApps() {
        // A web app bound to school 101; after login it must appear among the user's stored
        // collections.
        WebAppData.App webApp = new WebAppData.App();
        webApp.appId = "opac";
        webApp.schoolId = 101;
        webApp.name = "馆藏查询";
        webApp.url = "http://opac.example/search";
        webApp.isWebapp = 1;
        WebAppData.apps.add(webApp);

        LoginActivity activity = open();
        assertEquals("北京大学", ((TextView) activity.findViewById(R.id.tvSchoolName)).getText().toString());
        logIn(activity, "20230001", "secret");
        // A successful login finishes the screen with RESULT_OK; waitFor idles until isFinishing
        // turns true.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("20230001", UserPreferences.getUsername(app));
        assertEquals("secret", UserPreferences.getPassword(app));
        assertEquals(101, UserPreferences.getSchoolId(app));
        assertEquals(3, UserPreferences.getAreaId(app));
        // The account's phone string 13800000001 is kept as a long.
        assertEquals(13800000001L, UserPreferences.getPhone(app));
        assertEquals("reader@example.com", UserPreferences.getEmail(app));
        assertEquals("张三", UserPreferences.getName(app));
        assertEquals("u-20230001", UserPreferences.getUid(app));
        assertEquals(UserPreferences.MODE_SCHOOL, UserPreferences.getMode(app));

        Intent completed = null;
        // Keeps the last login-completed broadcast if several were sent; if none was sent,
        // completed stays null and the next line throws.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("action_br_login_completed".equals(sent.getAction())) {
                completed = sent;
            }
        }
        assertTrue(completed.getBooleanExtra("login_status", false));

        CollectionsDao dao = CollectionsDao.getInstance(app);
        // The web apps may be stored after the screen has finished, so the query is polled until a
        // row appears.
        waitFor(() -> !dao.getCollectionsByResourceTypes(new int[]{0, 10}, 101, "20230001").isEmpty());
        List<RssCollectionsInfo> apps = dao.getCollectionsByResourceTypes(new int[]{0, 10}, 101, "20230001");
        assertEquals(1, apps.size());
        // The stored row keeps the app id in its author field and the app name in its cover field.
        assertEquals("opac", apps.get(0).getAuthor());
        assertEquals("馆藏查询", apps.get(0).getCover());
    }

    @Test
    public void aClosedLoginScreenNoLongerListensToTheLogin() throws Exception {
        ActivityController<LoginActivity> screen = start();
        logIn(screen.get(), "20230001", "secret");
        waitFor(screen.get()::isFinishing);
        // Destroying the screen must remove its listener from the controller.
        screen.pause().stop().destroy();
        // LoginNotifier keeps its listeners in a private field, which is read by reflection from
        // the notifier the controller holds.
        Field listeners = LoginNotifier.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((Set<?>) listeners.get(LoginController.getInstance().listeners)).contains(screen.get().loginListener));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndLeavesNoUserStored() {
        // An earlier account is saved first, so the test shows that a failed login replaces it
        // rather than leaving it in place.
        UserPreferences.saveAccount(app, "earlier", "old", 3, 101, 13900000000L, "earlier@example.com");
        LoginActivity activity = open();
        logIn(activity, "20230001", "wrong");
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());

        TextView message = (TextView) latestDialog().findViewById(R.id.tvMessage);
        // The dialog shows the server's own message text, not a local one.
        assertEquals(LoginRoutes.WRONG_PASSWORD, message.getText().toString());
        assertFalse(activity.isFinishing());
        // After the failure, the preferences hold the guest values: user "guest", empty password
        // and email, phone -1 and the default mode.
        assertEquals("guest", UserPreferences.getUsername(app));
        assertEquals("", UserPreferences.getPassword(app));
        assertEquals(-1L, UserPreferences.getPhone(app));
        assertEquals("", UserPreferences.getEmail(app));
        assertEquals(UserPreferences.mode, UserPreferences.getMode(app));
        // The screen stays open after a failure, so the test closes it itself.
        activity.finish();
    }

    @Test
    public void aNewAccountCompletesItsPhoneWithTheSmsCodeAndIsLoggedIn() {
        // A non-null regCode with no phone or email leads login to the completion dialog instead
        // of finishing.
        account.regCode = "first-login";
        account.phone = null;
        account.email = null;
        LoginActivity activity = open();
        logIn(activity, "20230001", "secret");
        // Waits specifically for the dialog with the phone box, since that dialog holds the code
        // fields.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.info_phone) != null);
        CustomerDialog dialog = latestDialog();
        Button send = (Button) dialog.findViewById(R.id.btnSendCheckCode);
        TextView sent = (TextView) dialog.findViewById(R.id.tvSendedText);

        ((EditText) dialog.findViewById(R.id.info_phone)).setText("13800000002");
        send.performClick();
        // The notice must appear within one second of waiting after the code is sent.
        waitFor(() -> sent.getVisibility() == View.VISIBLE, Duration.ofSeconds(1));
        // The server records the code it sent for each phone number, so the test reads it from
        // there and types it back in.
        String code = LoginData.checkCodes.get("13800000002");
        assertEquals(6, code.length());
        assertEquals("验证码已发送，60秒后可重新获取", sent.getText().toString());
        // While the countdown runs, the send button is hidden and the notice is shown in its
        // place.
        assertEquals(View.GONE, send.getVisibility());

        ((EditText) dialog.findViewById(R.id.info_checkcode)).setText(code);
        ((EditText) dialog.findViewById(R.id.info_mail)).setText("new@example.com");
        // The OK button sends the phone, code and e-mail; on success the server updates the
        // account and the login completes.
        dialog.okButton.performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13800000002", account.phone);
        assertEquals("new@example.com", account.email);
        // The server clears regCode once the account is completed.
        assertNull(account.regCode);
        assertEquals("20230001", UserPreferences.getUsername(app));
        assertEquals(13800000002L, UserPreferences.getPhone(app));
        assertEquals(UserPreferences.MODE_SCHOOL, UserPreferences.getMode(app));
    }

    @Test
    public void theSmsCodeButtonCountsDownAMinuteThenOffersTheCodeAgain() {
        account.regCode = "first-login";
        LoginActivity activity = open();
        logIn(activity, "20230001", "secret");
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.info_phone) != null);
        CustomerDialog dialog = latestDialog();
        Button send = (Button) dialog.findViewById(R.id.btnSendCheckCode);
        TextView sent = (TextView) dialog.findViewById(R.id.tvSendedText);
        ((EditText) dialog.findViewById(R.id.info_phone)).setText("13800000002");

        send.performClick();
        waitFor(() -> sent.getVisibility() == View.VISIBLE, Duration.ofSeconds(1));
        // After 59 of the 60 seconds, the notice shows 1 second left and the button is still
        // hidden.
        passSeconds(59);
        assertEquals("验证码已发送，1秒后可重新获取", sent.getText().toString());
        assertEquals(View.GONE, send.getVisibility());

        // The last second ends the countdown: the notice is hidden and the send button is shown
        // again.
        passSeconds(1);
        assertEquals(View.GONE, sent.getVisibility());
        assertEquals(View.VISIBLE, send.getVisibility());
        activity.finish();
    }

    @Test
    public void aWrongPhoneKeepsTheCompletionDialogOpen() {
        account.regCode = "first-login";
        LoginActivity activity = open();
        logIn(activity, "20230001", "secret");
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.info_phone) != null);
        CustomerDialog dialog = latestDialog();

        ((EditText) dialog.findViewById(R.id.info_phone)).setText("12345");
        // "12345" is not a valid mobile number, so OK must not close the dialog.
        dialog.okButton.performClick();
        // Runs pending main-looper work so the toast and any dialog change take effect before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        activity.finish();
    }

    @Test
    public void theRandomPasswordButtonDoesNotCrashWhenTheAreaIsNotCached() {
        // Login way 1 is set here, as in the countdown test that uses btnGetPassword.
        school.setLoginWay(1);
        // As SchoolDistrictActivity opens it when the school's area is not cached.
        UserPreferences.setSchoolId(app, school.getId());
        UserPreferences.setAreaId(app, school.getAreaId());
        Intent intent = new Intent(app, LoginActivity.class);
        intent.putExtra("schoolInfo", school);
        // Unlike open, no areaInfo extra is added, matching an area that is not in the local
        // cache.
        intent.putExtra("isFromSelectSchoolActivity", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        activity.accountEdit.setText("13800000003");
        activity.findViewById(R.id.btnGetPassword).performClick();
        // The test passes if the click neither throws nor finishes the screen.
        assertFalse(activity.isFinishing());
        activity.finish();
    }

    @Test
    public void theRandomPasswordButtonWaits150SecondsAfterThePasswordIsSent() {
        // The account's name and phone are both 13800000003, the number typed into the account box
        // when asking for a random password.
        account.userName = "13800000003";
        account.phone = "13800000003";
        school.setLoginWay(1);
        LoginActivity activity = open();
        Button button = (Button) activity.findViewById(R.id.btnGetPassword);

        activity.accountEdit.setText("13800000003");
        button.performClick();
        // Once the password is sent, the button shows a 150-second countdown and is disabled.
        waitFor(() -> "150秒后重新获取".contentEquals(button.getText()));
        assertFalse(button.isEnabled());
        assertEquals(LoginRoutes.PASSWORD_SENT, ShadowToast.getTextOfLatestToast());
        // The server keeps the random password for each phone; the test logs in with it below.
        String password = LoginData.randomPasswords.get("13800000003");

        // After 149 of 150 seconds the label shows one second left; one more second re-enables the
        // button with its original label.
        passSeconds(149);
        assertEquals("1秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());
        passSeconds(1);
        assertTrue(button.isEnabled());
        assertEquals("获取随机密码", button.getText().toString());

        // The random password works as the account's password, so the login finishes with
        // RESULT_OK.
        logIn(activity, "13800000003", password);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13800000003", UserPreferences.getUsername(app));
    }
}
