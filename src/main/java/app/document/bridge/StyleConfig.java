/*
 * Picks the skin colour. getCurrentStyle maps the shared static styleIndex to a colour resource,
 * and getStyleCount reports how many skins exist.
 */
package app.document.bridge;

import com.gartetor.R;

import app.util.AppLog;

/**
 * 皮肤配置类
 */
public class StyleConfig {
    public static final String TAG = StyleConfig.class.getSimpleName();
    // 如果新增皮肤修改此数组的长度
    public static final int[] styleIndexes = new int[]{0, 1, 2, 3, 4, 5};
    public static int styleIndex = 0;
    /**
     * The fallback index is read without a range check, so it must stay between 0 and 5.
     */
    public static int defaultStyleIndex = 0;
    public static final int[] styleColors = new int[]{
            R.color.blue_style,
            R.color.green_style,
            R.color.yellow_style,
            R.color.red_style,
            R.color.purple_style,
            R.color.pink_style
    };

    public static int getCurrentStyle() {
        // For example, styleIndex 6 fails the bound against six colours, logs an error and returns
        // the default colour.
        if (styleIndex < styleColors.length && styleIndex >= 0) {
            return styleColors[styleIndex];
        } else {
            AppLog.error(TAG, "MY_STYLE out of index! current style is:" + styleIndex);
            return styleColors[defaultStyleIndex];
        }
    }

    /**
     * 支持皮肤数量
     */
    public static int getStyleCount() {
        // This counts styleIndexes while getCurrentStyle checks styleColors, so both arrays must
        // grow together.
        return styleIndexes.length;
    }
}
