/*
 * Robolectric tests of LoginInfoActivity editing the logged-in user's details, checked against the
 * account record in LoginData and against UserPreferences. setUp wipes LoginData and AccountData,
 * registers one account, logs it in and sets school mode. Each test then builds the activity and
 * drives its views directly. The `account` field is the same object kept in LoginData.accounts, so
 * tests change it before logging in and read it back afterwards to see what was stored. Results
 * that arrive after a click returns are polled with waitFor.
 */
package com.gartetor.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Waits.waitFor;

import android.app.Application;
import android.view.View;

import app.base.BaseApplication;
import app.login.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AccountData;
import standin.LoginData;
import standin.StandIn;
import testsupport.Accounts;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginInfoActivityTest {

    Application app;
    LoginData.Account account;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandIn.start();
        // Both tables are static and shared across tests, so they are emptied before this test's
        // account is added.
        LoginData.clear();
        AccountData.clear();
        account = new LoginData.Account();
        account.schoolId = 7;
        account.userName = "reader2";
        account.password = "secret2";
        account.phone = "13800000002";
        account.email = "reader2@example.com";
        account.displayName = "李明";
        account.department = "历史系";
        // Because this exact object is in the list, the later assertions on `account.phone` and
        // `account.email` see what the save wrote.
        LoginData.accounts.add(account);
        // The login the app made before: its HTTP client keeps the server's session.
        Accounts.logIn(app, "reader2", "secret2", 7, 3);
        UserPreferences.setMode(app, UserPreferences.MODE_SCHOOL);
    }

    @Test
    public void aNewEmailAndAPhoneConfirmedBySmsCodeAreStoredOnTheServerAndInUserPreferences() throws Exception {
        LoginInfoActivity activity = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
        // Before editing, the phone field already shows the account's stored number, so the screen
        // is filled from the logged-in account.
        assertEquals("13800000002", activity.phoneEdit.getText().toString());

        activity.editButton.performClick();
        activity.emailEdit.setText("li.ming@example.com");
        activity.phoneEdit.setText("13900000009");
        activity.saveButton.performClick();

        // A new phone has to be confirmed: the server asks for the code sent to it.
        waitFor(() -> activity.verifyDialog != null && activity.verifyDialog.isShowing());
        // While the code dialog is open, the stored phone is still the old one, so nothing is
        // saved before the code is confirmed.
        assertEquals("13800000002", account.phone);
        activity.sendCodeButton.performClick();
        waitFor(() -> LoginData.checkCodes.get("13900000009") != null && activity.sendCodeButton.getVisibility() == View.GONE);
        // The code is read from LoginData.checkCodes under the new number, the same entry the wait
        // above required.
        activity.codeEdit.setText(LoginData.checkCodes.get("13900000009"));
        activity.verifyDialog.okButton.performClick();

        // The email reaching UserPreferences marks the save as done; the phone is then read back
        // as a long.
        waitFor(() -> "li.ming@example.com".equals(UserPreferences.getEmail(app)));
        assertEquals(13900000009L, UserPreferences.getPhone(app));
        // Name and department were not edited, so these check they were kept; getSchool returns
        // the department.
        assertEquals("李明", UserPreferences.getName(app));
        assertEquals("历史系", UserPreferences.getSchool(app));
        assertEquals("13900000009", account.phone);
        assertEquals("li.ming@example.com", account.email);
        // The edit button showing again means the screen has left edit mode after saving.
        assertEquals(View.VISIBLE, activity.editButton.getVisibility());
        activity.finish();
    }

    @Test
    public void aFieldTheServerLocksStaysShutWhileTheOthersOpenForEditing() {
        account.emailLocked = true;
        // setUp logged in before the lock was set, so the login is repeated with `emailLocked` in
        // place before the screen is built.
        Accounts.logIn(app, "reader2", "secret2", 7, 3);
        LoginInfoActivity activity = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
        activity.editButton.performClick();
        assertFalse(activity.emailEdit.isEnabled());
        assertTrue(activity.nameEdit.isEnabled());
        assertTrue(activity.phoneEdit.isEnabled());
        activity.finish();
    }
}
