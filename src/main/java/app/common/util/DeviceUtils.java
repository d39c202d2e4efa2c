/*
 * Gathers display helpers for activities: dp conversion, screen metrics, system bar sizes read
 * from framework dimension resources, navigation bar detection, notch detection, and routines that
 * set status and navigation bar flags for immersive screens. The bar routines call
 * hasNotchOnScreen to decide whether the status bar may be hidden. That method either asks the
 * platform's DisplayCutout or, on older releases or when forced, picks a vendor probe by device
 * manufacturer. The reflective probes catch any failure, log it, and report false or null instead
 * of throwing.
 */
package app.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class DeviceUtils {

    private final static String TAG = "DevicesUtil";

    public DeviceUtils() {
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(Context context, int dp) {
        float f = context.getResources().getDisplayMetrics().density;
        return (int) ((float) dp * f + 0.5F);
    }

    /**
     * Both sizes come from the resources' display metrics and follow the current orientation.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework's own dimension by name; an id of 0 means it is not defined, and
        // the method then reports 0 px.
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static boolean isAndroidMOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Starts from the framework config flag and lets the main-keys system property override it:
     * "1" forces false, "0" forces true, and null or any other value leaves it alone. Without the
     * config resource, a device lacking a permanent menu key is assumed to have a navigation bar.
     */
    @TargetApi(14)
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = resources.getBoolean(id);
            // check override flag
            String sNavBarOverride = getQemuMainKeysProperty();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Follows the same rule as hasNavigationBar but reads the property directly by reflection and
     * has no menu-key fallback. A missing resource with no override therefore yields false, and a
     * reflection failure is logged while the resource value stands.
     */
    public static boolean hasNavBarFromSystemProps(Context context) {
        Resources resources = context.getResources();
        boolean hasNavigationBar = false;
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return hasNavigationBar;
    }

    /**
     * Acts only on M and above. True ORs the light-status-bar flag (dark icons) into the existing
     * visibility and false clears it, while other visibility flags are kept. Both branches make
     * the status bar transparent.
     */
    public static void setLightStatusBar(Activity act, boolean is_light) {
        Window window = act.getWindow();
        View decorView = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (is_light) {
                decorView.setSystemUiVisibility(
                        decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() &
                        ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Here is_light is inverted: the light-status-bar flag is set only when is_light is false. The
     * visibility value is built from zero, so flags set earlier on the decor view are replaced
     * rather than merged.
     */
    public static void setTranslucentStatusBar(Activity act, boolean is_light) {
        int navigationBarHeight = getNavigationBarHeight(act);
        Log.i(TAG, navigationBarHeight + " isShowNavigate = " + hasNavigationBar(act));
        Window window = act.getWindow();
        View decorView = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 设置状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int sysIcon = 0;
            // 设置状态栏字体颜色
            if (!is_light) {
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // 有刘海时不隐藏状态栏
            if (!hasNotchOnScreen(act, true)) {
                // hasNotchOnScreen is asked with true, which forces the manufacturer probe even on
                // P and above, so this path never reads window insets.
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            sysIcon = sysIcon | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            sysIcon = sysIcon | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(sysIcon);
        } else {
            // 低版本直接设置全屏
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Below M only the legacy fullscreen window flag is set, and the icon colour choice is
            // not applied.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attrs);
        }
    }

    /**
     * Returns 0 when the framework does not define the dimension.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Check whether the notch is available on screen (MIUI).
     */
    public static boolean hasMiuiNotch() {
        // Reads an integer system property through the hidden SystemProperties class with default
        // 0. Only the value 1 counts as a notch, and any reflection failure is logged and reported
        // as false.
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
            int hasNotch = (int) getInt.invoke(SystemProperties, "ro.miui.notch", 0);
            return hasNotch == 1;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * With isReset true the status bar stays visible: the low-profile and fullscreen flags are
     * left out and no notch check runs. With isReset false it builds the same flags as
     * setTranslucentStatusBar but calls hasNotchOnScreen with false, so on P and above the answer
     * comes from the display cutout. Below M both branches only set the legacy fullscreen window
     * flag.
     */
    public static void setFullScreenMode(Activity act, boolean isReset, boolean is_light) {
        int navigationBarHeight = getNavigationBarHeight(act);
        Log.i("DeviceUtils", navigationBarHeight + " isShowNavigate = " + hasNavigationBar(act));
        int sysIcon = 0;
        Window window = act.getWindow();
        View decorView = window.getDecorView();
        if (isReset) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                if (!is_light) {
                    sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(sysIcon);
            } else {
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(attrs);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 设置状态栏透明
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                if (!is_light) {
                    sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                // 有刘海时不隐藏状态栏
                if (!hasNotchOnScreen(act, false)) {
                    sysIcon = sysIcon | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                sysIcon = sysIcon | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(sysIcon);
            } else {
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(attrs);
            }
        }
    }

    /**
     * Answers from a system-feature string reported by the package manager; there is no reflection
     * here and no exception handling.
     */
    @RequiresApi(api = 5)
    public static boolean hasOppoNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasFlymeNotch() {
        boolean useFringeProperty = false;
        // Reads a static boolean field of a vendor class via reflection; a missing class or field
        // is logged and leaves the result false.
        try {
            Class FlymeFeature = Class.forName("flyme.config.FlymeFeature");
            Field IS_FRINGE_DEVICE = FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
            useFringeProperty = (boolean) IS_FRINGE_DEVICE.get(null);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return useFringeProperty;
    }

    public static boolean hasVivoNotch() {
        // Invokes a static vendor feature query with a fixed feature code; any reflection failure
        // is logged and gives false.
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            boolean isSupport = (boolean) isFeatureSupport.invoke(ftFeature, 0x00000020);
            return isSupport;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return false;
    }

    /**
     * Returns null below KitKat or when the hidden getter cannot be reached or invoked. Failures
     * here are swallowed without logging, and callers treat null as no override.
     */
    public static String getQemuMainKeysProperty() {
        String qemuMainKeys = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                Method method = SystemProperties.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                qemuMainKeys = (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Exception e) {
            }
        }
        return qemuMainKeys;
    }

    /**
     * On P and above, without isReset, a notch is reported only when the decor view's root insets
     * exist and carry a display cutout with at least one bounding rectangle; getRootWindowInsets
     * returns null before the view is attached, which yields false. Otherwise the manufacturer,
     * compared case-insensitively, selects a vendor probe, and an empty or unlisted manufacturer
     * gives false.
     */
    @RequiresApi(api = 5)
    public static boolean hasNotchOnScreen(Activity act, boolean isReset) {
        if (isReset || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            final String manufacturer = Build.MANUFACTURER;
            Log.i(TAG, manufacturer);
            if (TextUtils.isEmpty(manufacturer)) {
                return false;
            } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                return hasHuaweiNotch(act);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                return hasMiuiNotch();
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                return hasOppoNotch(act);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                return hasVivoNotch();
            } else if (manufacturer.equalsIgnoreCase("MEIZU")) {
                return hasFlymeNotch();
            } else {
                return false;
            }
        } else {

            boolean isNotch = false;
            WindowInsets windowInsets = act.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects != null && rects.size() > 0) {
                        isNotch = true;
                    }
                }
            }
            return isNotch;
        }
    }

    /**
     * Loads the vendor utility through the activity's class loader and calls its static
     * no-argument check; a missing class or method is logged and gives false.
     */
    public static boolean hasHuaweiNotch(Activity act) {
        try {
            ClassLoader cl = act.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }
}
