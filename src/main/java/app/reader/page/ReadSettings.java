/*
 * Holds the reader's display settings and mirrors each one in the "ss_Config" SharedPreferences.
 * loadSettings fills the fields from preferences, and most setters write to them only when the
 * value changes, committing at once. Three read modes are stored apart, and getReadMode and
 * setReadMode pick the same slot: EPUB first, then landscape when orientation is 0, else portrait.
 * Brightness is kept inverted in preferences, so alpha is 255 minus the stored value.
 */
package app.reader.page;

import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;

public class ReadSettings {

	public Activity activity;

	/**
	 * 退屏模式
	 */
	public int screenCloseMode = 0;
	/**
	 * 底色类别
	 */
	public int readModeDayNight = 0;
	/**
	 * 阅读方式
	 */
	public int readMode = 0;
	/**
	 * EP文件阅读方式
	 */
	public int readModeEp = 1;
	/**
	 * 横屏阅读方式
	 */
	public int readModeLan = 2;
	/**
	 * 字体大小，0表示默认字号，正值表示放大，负值表示缩小
	 */
	public int fontSize = 0;
	/**
	 * 阅读底色
	 */
	public int readModeColor = 0xF5F6F8;

	public int epubReadModeColor = 0xF5F6F8;

	public int epubReadModeDayNight = 0;

	/**
	 * Set by loadSettings; it also decides which read-mode slot the getter and setter use.
	 */
	public boolean epubMode;

	/**
	 * 亮度[0-255]
	 */
	public int alpha = 0;

	/**
	 * 阅读屏幕方向，1：竖屏；0：横屏
	 */
	public int orientation = 1;

	public ReadSettings(Activity ctx) {
		activity = ctx;
	}

	public int getAlpha() {
		return alpha;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getReadMode() {
		// EPUB wins over orientation, so an EPUB in landscape still uses readModeEp.
		return epubMode ? readModeEp
				: (orientation == 0 ? readModeLan
						: readMode);
	}

	public int getReadModeDayNight() {
		return readModeDayNight;
	}

	public int getScreenCloseMode() {
		return screenCloseMode;
	}

	public boolean isPortrait() {
		return orientation == 1;
	}

	/**
	 * 放大字号
	 */
	public void increaseFontSize() {
		++fontSize;
		putIntPref("fontSize", fontSize);
	}

	/**
	 * 减小字号
	 */
	public void decreaseFontSize() {
		--fontSize;
		putIntPref("fontSize", fontSize);
	}

	public int getIntPref(String key, int def) {
		// Each call reopens the private "ss_Config" preferences and returns def when the key is
		// missing.
		SharedPreferences pref = activity.getSharedPreferences(
				"ss_Config", Activity.MODE_PRIVATE);
		return pref.getInt(key, def);
	}

	public void putIntPref(String key, int value) {
		SharedPreferences pref = activity.getSharedPreferences(
				"ss_Config", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		// commit writes synchronously, so each setter waits for the write before returning.
		editor.commit();
	}

	public void setOrientation(int orientation) {
		if (this.orientation != orientation) {
			this.orientation = orientation;
			putIntPref("orientation", orientation);
		}
	}

	public void setReadModeDayNight(int mode) {
		if (readModeDayNight != mode) {
			readModeDayNight = mode;
			putIntPref("ReadModeDayNight", readModeDayNight);
		}
	}

	public void setScreenCloseMode(int mode) {
		if (screenCloseMode != mode) {
			screenCloseMode = mode;
			putIntPref("ScreenCloseMode", mode);
		}
	}

	/**
	 * Must run before the getters reflect saved values; until then they return the field
	 * initializers.
	 */
	public void loadSettings(boolean epubMode) {
		this.epubMode = epubMode;
		if (epubMode) {
			// EPUB always opens in portrait, without overwriting the saved orientation.
			orientation = 1;
		} else {
			// 非EPUB时屏幕方向以pref设置为准
			orientation = getIntPref("orientation", 1);
		}
		// A missing key gives 0 here, not the field's initial 1.
		readModeEp = getIntPref("ReadModeEp", 0);
		readModeLan = getIntPref("ReadModeLan", 2);
		readMode = getIntPref("ReadMode", 0);
		screenCloseMode = getIntPref("ScreenCloseMode", 0);
		readModeDayNight = getIntPref("ReadModeDayNight", 0);
		epubReadModeDayNight = getIntPref(
				"EpubReadModeDayNight", 0);

		epubReadModeColor = getIntPref("EpubReadModeColor", epubReadModeColor);

		readModeColor = getIntPref("ReadModeColor",
				readModeColor);
		fontSize = getIntPref("fontSize", 0);
		// Used as the default only when the system brightness setting cannot be read.
		int brightness = 85;
		try {
			brightness = Settings.System.getInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS); // 获取当前亮度(0~255)
			brightness = 255 - brightness;
		} catch (Settings.SettingNotFoundException e) {
		}
		// Without a saved value alpha ends up equal to the system brightness, e.g. brightness 200
		// stores 55 as the default and gives alpha 200; if that fails, 85 gives alpha 170.
		alpha = getIntPref("Alpha", brightness); // 默认亮度
		alpha = 255 - alpha;
	}

	/**
	 * 外部设置字号
	 */
	public void setFontSize(int fontSize) {
		// Unlike the other setters, this writes even when the value is unchanged.
		this.fontSize = fontSize;
		putIntPref("fontSize", this.fontSize);
	}

	public void setReadMode(int mode) {
		if (epubMode) {
			if (readModeEp != mode) {
				readModeEp = mode;
				putIntPref("ReadModeEp", mode);
			}
		} else if (orientation == 0) {
			if (readModeLan != mode) {
				readModeLan = mode;
				putIntPref("ReadModeLan", mode);
			}
		} else {
			if (readMode != mode) {
				readMode = mode;
				putIntPref("ReadMode", mode);
			}
		}
	}

	public void setAlpha(int alpha) {
		if (this.alpha != alpha) {
			this.alpha = alpha;
			// Stored inverted, matching the 255 minus step in loadSettings.
			putIntPref("Alpha", 255 - this.alpha);
		}
	}

}
