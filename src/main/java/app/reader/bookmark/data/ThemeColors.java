/*
 * Holds day and night color selector resources and picks one by theme and index. The two arrays
 * line up entry for entry, so an index names the matching color in both.
 */
package app.reader.bookmark.data;

import com.elnoren.reader.R;

public class ThemeColors {
    public static int[] dayColors = new int[]{
            R.color.lib_reader_color_selector_light_red,
            R.color.lib_reader_color_selector_green,
            R.color.lib_reader_color_selector_light_blue,
            R.color.lib_reader_color_selector_lib_purple
    };

    public static int[] nightColors = new int[]{
            R.color.lib_reader_color_selector_light_red_night,
            R.color.lib_reader_color_selector_green_night,
            R.color.lib_reader_color_selector_light_blue_night,
            R.color.lib_reader_color_selector_lib_purple_night,
    };

    /**
     * index must be 0 to 3, since each array holds four entries.
     */
    public static int getColor(int theme, int index) {
        // theme 3 is the night theme
        if (theme == 3) {
            return nightColors[index];
        }
        return dayColors[index];
    }

    public enum Level {
        ZERO,
        ONE,
        TWO,
        THREE;
    }
}
