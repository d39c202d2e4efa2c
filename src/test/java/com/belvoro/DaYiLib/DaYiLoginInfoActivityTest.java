/*
 * Drives the account screen against the server started in setUp. setUp mounts external storage,
 * prepares the app's cache directories, registers account reader1 in school 7 and logs it in, so
 * the screen opens with a live session. One test walks the avatar flow: gallery pick, crop,
 * preview, save, upload. Another edits email, phone and password. The last logs out. The
 * server-side account object is kept in a field so the tests can check what the server changed on
 * it.
 */
package com.belvoro.DaYiLib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.CookieManager;

import app.ApiUrls;
import app.base.BaseApplication;
import app.cache.AppDirectoryCache;
import app.login.UserPreferences;

import com.gartetor.ui.settings.ImagePreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountData;
import standin.LoginData;
import standin.StandIn;
import testsupport.Accounts;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DaYiLoginInfoActivityTest {

    Application app;
    LoginData.Account account;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With storage reported as mounted, the external cache directory is available for the
        // cache directories and the gallery picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDirectoryCache.getInstance().initDirectories(new File(app.getExternalCacheDir(), "dayi"));
        StandIn.start();
        LoginData.clear();
        AccountData.clear();
        account = new LoginData.Account();
        account.schoolId = 7;
        account.userName = "reader1";
        account.password = "secret1";
        account.phone = "13800000001";
        account.email = "reader1@example.com";
        // The same account object stays reachable through the account field, where the tests read
        // back the server's changes.
        LoginData.accounts.add(account);
        // The login the app made before: its HTTP client keeps the server's session.
        Accounts.logIn(app, "reader1", "secret1", 7, 3);
        // The screen is opened in school mode.
        UserPreferences.setMode(app, UserPreferences.MODE_SCHOOL);
    }

    DaYiLoginInfoActivity open() {
        // MineFragment.openAccount starts the screen with a plain intent.
        return Robolectric.buildActivity(DaYiLoginInfoActivity.class,
                new Intent(app, DaYiLoginInfoActivity.class)).setup().get();
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsCroppedPreviewedAndUploaded() throws Exception {
        File picture = new File(app.getExternalCacheDir(), "gallery.jpg");
        // The picture is 600x600, larger than the 512-pixel crop output requested later.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DaYiLoginInfoActivity activity = open();
        ShadowActivity screen = shadowOf(activity);

        // The avatar tap offers the choices, and the gallery tap sends the pick intent checked
        // below.
        activity.avatarView.performClick();
        activity.galleryView.performClick();
        Intent pick = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The picked file's URI is returned as the gallery result.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The system crop screen writes the square picture to the file the screen names.
        Intent[] crop = new Intent[1];
        // The crop request appears only after some delay, so the test polls with peek, which
        // leaves the intent in the queue, and then takes it with get.
        waitFor(() -> (crop[0] = screen.peekNextStartedActivity()) != null);
        crop[0] = screen.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop[0].getAction());
        assertEquals(512, crop[0].getIntExtra("outputX", 0));
        File cropped = new File(((Uri) crop[0].getParcelableExtra("output")).getPath());
        // The test plays the crop screen by copying the picture to the named output file; sent
        // keeps the exact bytes expected to reach the server.
        Files.copy(picture.toPath(), cropped.toPath());
        byte[] sent = Files.readAllBytes(cropped.toPath());
        // The crop result carries no data; the screen reads the file it named.
        screen.receiveResult(crop[0], Activity.RESULT_OK, null);

        Intent previewRequest = screen.getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), previewRequest.getComponent().getClassName());
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewRequest)
                .setup().get();
        preview.saveButton.performClick();
        // The preview's result code and intent are passed back as the result of the preview
        // request, as the system would do.
        screen.receiveResult(previewRequest, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        // The upload has finished once the server has set headPic and the stored avatar URL
        // matches it.
        waitFor(() -> account.headPic != null && account.headPic.equals(UserPreferences.getUserAvatar(app)));
        // The server received exactly the cropped bytes.
        assertArrayEquals(sent, AccountData.avatars.get("reader1"));
        assertEquals(account.miniHeadPic, UserPreferences.getUserMiniAvatar(app));
        // The local mini-avatar file holds the same bytes.
        assertArrayEquals(sent, Files.readAllBytes(new File(UserPreferences.getMiniAvatarFile(app)).toPath()));
        // The test waits for the avatar view to become clickable again before finishing the
        // activity.
        waitFor(() -> activity.avatarView.isClickable());
        activity.finish();
    }

    @Test
    public void aNewEmailPhoneAndPasswordReachTheServerAndAreKept() {
        DaYiLoginInfoActivity activity = open();
        // The edit button makes the fields editable.
        activity.editButton.performClick();
        activity.emailEdit.setText("new1@example.com");
        activity.phoneEdit.setText("13900000001");
        // The old password must match secret1 from setUp, and the new and confirmation fields
        // agree.
        activity.oldPasswordEdit.setText("secret1");
        activity.newPasswordEdit.setText("secret9");
        activity.confirmPasswordEdit.setText("secret9");
        activity.saveButton.performClick();

        // The success toast is waited for; the server-side checks follow only after it appears.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("new1@example.com", account.email);
        assertEquals("13900000001", account.phone);
        assertEquals("secret9", account.password);
        assertEquals("new1@example.com", UserPreferences.getEmail(app));
        // The phone is stored as a long.
        assertEquals(13900000001L, UserPreferences.getPhone(app));
        assertEquals("secret9", UserPreferences.getPassword(app));
        activity.finish();
    }

    @Test
    public void logoutLeavesAGuestInUserPreferencesAndClearsTheCookies() throws Exception {
        // The user logs in as the app does: it keeps the server's uid and session.
        account.uid = "u-1001";
        Accounts.logIn(app, "reader1", "secret1", 7, 3);
        // The cookie must be present now, so its absence at the end shows that logout removed it.
        assertNotNull(CookieManager.getInstance().getCookie(ApiUrls.uploadHeadPicUrl));
        DaYiLoginInfoActivity activity = open();

        activity.logoutButton.performClick();

        assertTrue(activity.isFinishing());
        // Logout leaves a guest user with an empty password and uid.
        assertEquals("guest", UserPreferences.getUsername(app));
        assertEquals("", UserPreferences.getPassword(app));
        assertEquals("", UserPreferences.getUid(app));
        // The mode reads back as the value held in UserPreferences.mode.
        assertEquals(UserPreferences.mode, UserPreferences.getMode(app));
        // The cookie check is polled rather than asserted once.
        waitFor(() -> CookieManager.getInstance().getCookie(ApiUrls.uploadHeadPicUrl) == null);
    }
}
