/*
 * Colours a CustomerDialog's title and ok button through one shared instance, using the colour
 * resource that StyleConfig.getCurrentStyle names.
 */
package app.core.base.theme;

import app.document.bridge.StyleConfig;
import app.ui.CustomerDialog;

/**
 * Applies the skin colour chosen in the settings (StyleConfig) to the app's dialogs.
 */
public class ThemeManager {

	public static final ThemeManager instance = new ThemeManager();

	public static ThemeManager getInstance() {
		return instance;
	}

	/**
	 * The title and the ok button take the current skin colour.
	 */
	public void apply(CustomerDialog dialog) {
		// The value from getCurrentStyle is used as a colour resource id and resolved against the
		// dialog's own context.
		int color = dialog.getContext().getResources().getColor(StyleConfig.getCurrentStyle());
		dialog.titleView.setTextColor(color);
		dialog.okButton.setTextColor(color);
	}
}
