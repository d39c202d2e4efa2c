/*
 * Restyles the bottom bar whenever render settings change. First it syncs the text zoom control
 * and the brightness bar to the settings and refreshes the bar. Then the value from getFontSize()
 * picks one of four themes. Each theme sets the label colours, marks one style swatch as selected
 * and sets the bar background. A second check on the same value picks between night and regular
 * icons. Last, the panel tabs are redrawn for the panel currently shown.
 */
package app.reader.epub.ui;

import android.content.Context;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.BottomBar;

import app.common.util.TextZoomConverter;

public class BottomBarThemeCallback implements SettingsChangedListener2 {
    public final BottomBar bottomBar;

    public BottomBarThemeCallback(BottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onSettingsChanged(RenderSettings options) {
        // The zoom level shown is options.getNightMode() converted by
        // TextZoomConverter.zoomToLevel. The brightness bar takes options.getBrightness()
        // directly. If BottomBarSeekBarListener is attached to that bar, this setProgress reaches
        // it with fromUser false, so its brightness branch does not call back into the listener.
        BottomBar.getTextZoomLevelView(bottomBar).setTextZoomLevel(TextZoomConverter.zoomToLevel(options.getNightMode()));
        BottomBar.getBrightnessSeekBar(bottomBar).setProgress(options.getBrightness());
        BottomBar.refresh(bottomBar);

        // Read once and used by both theme checks below.
        int fontSize = options.getFontSize();
        Context context = bottomBar.getContext();
        // All four swatches are first reset to their plain colour images, so that only the one
        // chosen below shows a selected drawable. Without this reset, a swatch selected under
        // earlier settings would stay marked.
        BottomBar.getStyleView(bottomBar).setImageResource(R.color.lib_reader_page_background);
        BottomBar.getStyle1View(bottomBar).setImageResource(R.color.lib_reader_page_background_1);
        BottomBar.getStyle2View(bottomBar).setImageResource(R.color.lib_reader_page_background_2);
        BottomBar.getStyle3View(bottomBar).setImageResource(R.color.lib_reader_page_background_night);
        // Theme choice: 1 marks style1 and uses its background, 2 marks style2, and 3 marks the
        // night swatch with night text colours. Any other value, such as 0, falls to the default
        // style.
        if (fontSize == 1) {
            BottomBar.getPagingLabel(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
            BottomBar.getPageStyleLabel(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
            // In the themes that are not night, the font set name uses the catalog page number
            // colour, while the other three labels use the toolbar text colour.
            BottomBar.getFontSetNameView(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number));
            BottomBar.getTextLevelLabel(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));

            BottomBar.getStyle1View(bottomBar).setImageResource(R.drawable.lib_reader_reading_style_selected_1);
            bottomBar.setBackgroundResource(R.mipmap.lib_reader_bottom_bar_bg_1);
        } else if (fontSize == 2) {
            BottomBar.getPagingLabel(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
            BottomBar.getPageStyleLabel(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
            BottomBar.getFontSetNameView(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number));
            BottomBar.getTextLevelLabel(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));

            BottomBar.getStyle2View(bottomBar).setImageResource(R.drawable.lib_reader_reading_style_selected_2);
            bottomBar.setBackgroundResource(R.mipmap.lib_reader_bottom_bar_bg_2);
        } else if (fontSize == 3) {
            BottomBar.getPagingLabel(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text_night));
            BottomBar.getPageStyleLabel(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text_night));
            // In the night theme all four labels use the night toolbar text colour, the font set
            // name included.
            BottomBar.getFontSetNameView(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text_night));
            BottomBar.getTextLevelLabel(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text_night));

            BottomBar.getStyle3View(bottomBar).setImageResource(R.drawable.lib_reader_reading_style_selected_night);
            bottomBar.setBackgroundResource(R.mipmap.lib_reader_bottom_bar_bg_night);
        } else {
            BottomBar.getPagingLabel(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
            BottomBar.getPageStyleLabel(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
            BottomBar.getFontSetNameView(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number));
            BottomBar.getTextLevelLabel(bottomBar).setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));

            BottomBar.getStyleView(bottomBar).setImageResource(R.drawable.lib_reader_reading_style_selected);
            bottomBar.setBackgroundResource(R.mipmap.lib_reader_bottom_bar_bg);
        }

        // Only 3 switches the icons to their night versions. Every other value, 1 and 2 included,
        // keeps the regular icons even though those themes use their own backgrounds.
        if (fontSize == 3) {
            BottomBar.getPrevPageButton(bottomBar).setImageResource(R.mipmap.lib_reader_ic_bottom_bar_previous_page_night);
            BottomBar.getNextPageButton(bottomBar).setImageResource(R.mipmap.lib_reader_ic_bottom_bar_next_page_night);
            BottomBar.getBrightnessLowIcon(bottomBar).setImageResource(R.mipmap.lib_reader_ic_bottom_bar_brightness_low_night);
            BottomBar.getBrightnessHighIcon(bottomBar).setImageResource(R.mipmap.lib_reader_ic_bottom_bar_brightness_high_night);
            // Sets the night arrow as the right compound drawable of the font set name, at its
            // intrinsic bounds, and clears the other three sides.
            BottomBar.getFontSetNameView(bottomBar).setCompoundDrawablesWithIntrinsicBounds(null, null, bottomBar.getResources().getDrawable(R.mipmap.lib_reader_arrow_right_night), null);

            BottomBar.getTextLevelDownIcon(bottomBar).setImageResource(R.mipmap.lib_reader_ic_bottom_bar_text_level_down_night);
            BottomBar.getTextLevelUpIcon(bottomBar).setImageResource(R.mipmap.lib_reader_ic_bottom_bar_text_level_up_night);

        } else {
            BottomBar.getPrevPageButton(bottomBar).setImageResource(R.mipmap.lib_reader_ic_bottom_bar_previous_page);
            BottomBar.getNextPageButton(bottomBar).setImageResource(R.mipmap.lib_reader_ic_bottom_bar_next_page);
            BottomBar.getBrightnessLowIcon(bottomBar).setImageResource(R.mipmap.lib_reader_ic_bottom_bar_brightness_low);
            BottomBar.getBrightnessHighIcon(bottomBar).setImageResource(R.mipmap.lib_reader_ic_bottom_bar_brightness_high);

            BottomBar.getTextLevelDownIcon(bottomBar).setImageResource(R.mipmap.lib_reader_ic_bottom_bar_text_level_down);
            BottomBar.getFontSetNameView(bottomBar).setCompoundDrawablesWithIntrinsicBounds(null, null, bottomBar.getResources().getDrawable(R.mipmap.lib_reader_arrow_right), null);
            BottomBar.getTextLevelUpIcon(bottomBar).setImageResource(R.mipmap.lib_reader_ic_bottom_bar_text_level_up);
        }

        // Called after the theme is applied and passes the flipper's current child index. The tabs
        // are redrawn for the panel already shown rather than moving to another panel.
        BottomBar.updatePanelTabs(bottomBar, (BottomBar.getPanelFlipper(bottomBar).getDisplayedChild()));
    }
}
