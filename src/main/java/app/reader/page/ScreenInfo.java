/*
 * Measures the screen's physical diagonal in inches from an Activity's display metrics and
 * classifies screens above 7 inches as large. LayoutConfig then picks the reading-area insets. It
 * is built once in the constructor, after the diagonal is known.
 */
package app.reader.page;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {
    //屏幕尺寸(屏幕对角线长度,单位：英寸)
    public final double screenDiagonal;

    //布局属性
    public LayoutConfig pageConfig;

    //构造函数:根据Activity获取屏幕尺寸
    public ScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕尺寸和密度，用于计算屏幕对角线尺寸
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels divided by densityDpi gives inches per side; e.g. 1080 by 1920 at 480 dpi is 2.25
        // and 4 inches, a diagonal of about 4.59, so small.
        screenDiagonal = Math.sqrt(
                Math.pow((double) dm.widthPixels / dm.densityDpi, 2) + Math.pow((double) dm.heightPixels / dm.densityDpi, 2));

        pageConfig = new LayoutConfig();
    }

    public LayoutConfig getPageConfig() {
        return pageConfig;
    }

    //屏幕尺寸分类：1为大屏，0为小屏
    public int getScreenType() {
        if (isLargeScreen())
            return 1;
        else
            return 0;
    }

    //判断是否为大尺寸屏幕
    public boolean isLargeScreen() {
        // Exactly 7 inches counts as small.
        return screenDiagonal > 7;
    }

    //内部类，存储布局属性
    public class LayoutConfig {

        //阅读区域边距(上)
        public final int topInset;

        //阅读区域边距(下)
        public final int bottomInset;

        //阅读区域边距(左)
        public final int leftInset;

        //阅读区域边距(右)
        public final int rightInset;

        /**
         * An inner class that reads isLargeScreen, so it must be created after screenDiagonal is
         * set, as the ScreenInfo constructor does.
         */
        public LayoutConfig() {
            // 大小屏目前使用相同的边距
            if (!isLargeScreen()) {
                leftInset = 20;
                topInset = 45;
                rightInset = 20;
                bottomInset = 36;
            } else {
                leftInset = 20;
                topInset = 45;
                rightInset = 20;
                bottomInset = 36;
            }
        }
    }
}
