/*
 * Radio-group listener for the SettingsActivity theme choice. It scans the activity's button ids.
 * The index of the checked id becomes StyleConfig.styleIndex, is logged and is stored in
 * RssPreferences. Every button is redrawn on newer platforms.
 */
package app.feedback.view;

import android.os.Build;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.collections.db.RssPreferences;
import app.document.bridge.StyleConfig;
import app.util.StatisticsLogger;

import com.gartetor.ui.settings.SettingsActivity;
import com.gartetor.widget.RadioButtonCenter;

public class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {
	public final SettingsActivity activity;

	public SettingsRadioListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int j = 0; j < SettingsActivity.getRadioButtonIds(activity).length; j++) {
			RadioButton button = (RadioButtonCenter) SettingsActivity.getRadioGroup(activity).findViewById(
					SettingsActivity.getRadioButtonIds(activity)[j]);
			// Example: with ids {a, b, c} and b checked, styleIndex becomes 1; an id with no match
			// changes nothing except the redraws.
			if (checkedId == SettingsActivity.getRadioButtonIds(activity)[j]) {
				StyleConfig.styleIndex = j;
				StatisticsLogger.logChangeThemeStyle(activity);
				RssPreferences.setStyle(SettingsActivity.getActivityContext(activity), StyleConfig.styleIndex);
			}
			// postInvalidate runs only above API 22 (LOLLIPOP_MR1).
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				button.postInvalidate();
			}
		}
	}
}
