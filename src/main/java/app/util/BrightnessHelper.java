/*
 * Reads the system brightness settings into a snapshot object, and sets brightness on a single
 * activity window through its layout attributes without writing the system setting.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
*屏幕亮度工具
*/
public class BrightnessHelper {
    public Context context;
    public int brightness;
    public boolean autoMode;

    public BrightnessHelper(Context context, int brightness, boolean autoMode) {
        this.context = context;
        this.brightness = brightness;
        this.autoMode = autoMode;
    }

    /**
     * Returns null if either the brightness value or the brightness mode is missing from system
     * settings; autoMode is true only for the automatic mode.
     */
    public static BrightnessHelper readSystemSettings(Context context) {
        int brightness;
        boolean autoMode;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            autoMode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            return null;
        }
        return new BrightnessHelper(context, brightness, autoMode);
    }

    public static void setWindowBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        // The attributes must be written back with setAttributes for the new brightness to reach
        // the window.
        window.setAttributes(lp);
    }

    public static void adjustBrightness(Activity activity, float value) {
        final float MINIMUM = 0.039215688f;
        // Maps value linearly onto the range from MINIMUM to 1, so the window never goes fully
        // dark: 0 gives about 0.039, 0.5 gives about 0.520, and 1 stays 1.
        float result = value + MINIMUM * (1.0f - value);
        setWindowBrightness(activity, result);
    }

    public int getBrightness() {
        return brightness;
    }
}
