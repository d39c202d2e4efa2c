package com.belvoro.DaYiLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.gartetor.logic.RssCloudService;
import com.gartetor.school.LoginService;

import standin.StandIn;

/**
 * The program's start, as a user starts it: the manifest's Application (DayiApplication), the launcher
 * (DayiLogo) and the main screen it opens. Run alone it prints what the home screen shows:
 * {@code mvn -B test -Dtest=ProgramStartTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Before
    public void setUp() {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric hands a bound service's binder only where it is told which one
        bind(app, LoginService.class, Robolectric.buildService(LoginService.class).create().get());
        bind(app, RssCloudService.class, Robolectric.buildService(RssCloudService.class).create().get());
    }

    private static void bind(Application app, Class<?> type, Service service) {
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service.onBind(intent));
    }

    @Test
    public void theLauncherOpensTheMainScreenWithTheHomeScreen() throws Exception {
        assertEquals(DayiApplication.class, RuntimeEnvironment.getApplication().getClass());
        DayiLogo logo = Robolectric.buildActivity(DayiLogo.class).setup().get();
        Intent main = null;
        for (int i = 0; i < 100 && main == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(logo).getNextStartedActivity();
        }
        assertNotNull("the launcher opens the main screen", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<String>();
        collectTexts(home.getWindow().getDecorView(), shown);
        System.out.println("Home screen shows: " + shown);
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
