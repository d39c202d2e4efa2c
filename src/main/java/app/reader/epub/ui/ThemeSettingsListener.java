/*
 * Restyles the reader chrome when render settings change. The value of newSettings.getFontSize()
 * picks the title text colour, toolbar background and page background, and then the status bar
 * mode and toolbar icons. Values 1, 2 and 3 each have their own resources, and any other value
 * uses the default set. Only the value 3 also gets dark status bar mode and the night icons.
 */
package app.reader.epub.ui;

import android.content.Context;

import app.common.util.DeviceUtils;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubActivity;

public class ThemeSettingsListener implements SettingsChangedListener2 {
  public final EpubActivity activity;

  public ThemeSettingsListener(EpubActivity activity) {
    this.activity = activity;
  }

  @Override public void onSettingsChanged(RenderSettings newSettings) {
    int fontSize = newSettings.getFontSize();
    Context ctx = activity.getApplicationContext();

    // Colours are read from the application context's resources. For example, a value of 2 gives
    // the standard toolbar text colour with the second toolbar and page backgrounds.
    if (fontSize == 1) {
      EpubActivity.getTitleView(activity).setTextColor(ctx.getResources().getColor(R.color.lib_reader_toolbar_text));
      EpubActivity.getToolbar(activity).setBackgroundResource(R.mipmap.lib_reader_toolbar_bg_1);
      EpubActivity.getPageContainer(activity).setBackgroundColor(ctx.getResources().getColor(R.color.lib_reader_page_background_1));
    } else if (fontSize == 2) {
      EpubActivity.getTitleView(activity)
          .setTextColor(ctx.getResources().getColor(R.color.lib_reader_toolbar_text));
      EpubActivity.getToolbar(activity).setBackgroundResource(R.mipmap.lib_reader_toolbar_bg_2);
      EpubActivity.getPageContainer(activity)
          .setBackgroundColor(ctx.getResources().getColor(R.color.lib_reader_page_background_2));
    } else if (fontSize == 3) {
      EpubActivity.getTitleView(activity)
          .setTextColor(ctx.getResources().getColor(R.color.lib_reader_toolbar_text_night));
      EpubActivity.getToolbar(activity).setBackgroundResource(R.mipmap.lib_reader_toolbar_bg_night);
      EpubActivity.getPageContainer(activity)
          .setBackgroundColor(ctx.getResources().getColor(R.color.lib_reader_page_background_night));
    } else {
      EpubActivity.getTitleView(activity)
          .setTextColor(ctx.getResources().getColor(R.color.lib_reader_toolbar_text));
      EpubActivity.getToolbar(activity).setBackgroundResource(R.mipmap.lib_reader_toolbar_bg);
      EpubActivity.getPageContainer(activity)
          .setBackgroundColor(ctx.getResources().getColor(R.color.lib_reader_page_background));
    }
    // This check is separate from the chain above. For 3 it turns light status bar mode off and
    // uses the night back and menu icons; every other value turns it on and uses the normal icons.
    if (fontSize == 3) {
      DeviceUtils.setLightStatusBar(activity, false);
      EpubActivity.getBackButton(activity).setImageResource(R.mipmap.lib_reader_ic_toolbar_back_left_night);
      EpubActivity.getMenuButton(activity).setImageResource(R.mipmap.lib_reader_ic_toolbar_menu_night);
    } else {
      DeviceUtils.setLightStatusBar(activity, true);
      EpubActivity.getBackButton(activity).setImageResource(R.mipmap.lib_reader_ic_toolbar_back_left);
      EpubActivity.getMenuButton(activity).setImageResource(R.mipmap.lib_reader_ic_toolbar_menu);
    }
  }
}
