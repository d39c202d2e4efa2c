package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 获取屏幕信息
 */

public class DisplayUtil {
	/**
	 * Cached on first use and never refreshed, so later rotation or configuration changes are not
	 * reflected.
	 */
	public static DisplayMetrics metrics;

	/**
	 * 获取度量信息的实例，metrics是单例模式，如果若内存为空字段，不为空对象时返回对应信息
	 * @param context 上下文
	 */
	public static DisplayMetrics getMetrics(Context context) {
		// The first caller's context decides the cached metrics for every later call.
		if (metrics == null) {
			metrics = context.getResources().getDisplayMetrics();
		}
		return metrics;
	}

	/**
	 * 获取屏幕分辨率（像素）,宽度
	 * @param context 上下文
	 * @return 分辨率
	 */
	public static int getScreenWidthPx(Context context) {
		return getMetrics(context).widthPixels;
	}

	/**
	 * 获取屏幕分辨率（像素），高度
	 * @param context 上下文
	 * @return 分辨率
	 */
	public static int getScreenHeightPx(Context context) {
		return getMetrics(context).heightPixels;
	}

	public static float getDensity(Context context) {
		return getMetrics(context).density;
	}

	/**
	 * 获取屏幕分辨率（dp）,宽度
	 * @param context 上下文
	 * @return 宽度dp
	 */
	public static int getScreenWidthDp(Context context) {
		DisplayMetrics dm = getMetrics(context);
		// Uses the density bucket, matching the height conversion; e.g. 1080 px at density 3.0
		// gives 360 dp.
		return (int) (dm.widthPixels / dm.density);
	}

	/**
	 * 获取屏幕分辨率（dp），高度
	 * @param context 上下文
	 * @return 高度dp
	 */
	public static int getScreenHeightDp(Context context) {
		DisplayMetrics dm = getMetrics(context);
		// Uses the density bucket; e.g. 1920 px at density 3.0 gives 640 dp.
		return (int) (dm.heightPixels / dm.density);
	}

	/**
	 * The context must be an Activity or the cast throws; the value is only meaningful once the
	 * window is laid out.
	 */
	public static int getStatusBarHeight(Context context) {
		Rect frame = new Rect();
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		return statusBarHeight;
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * @param dipValue dp值
	 * @param context 上下文
	 * @return px值
	 */
	public static int dpToPx(Context context, float dipValue) {
		if(context == null) {
			// Without a context the dp value is returned unscaled, as if density were 1.
			return (int) dipValue;
		}
		DisplayMetrics metrics = getMetrics(context);
		// Adding 0.5 rounds to nearest; e.g. 10 dp at density 1.5 gives 15.5, which becomes 15.
		return (int) (dipValue * metrics.density + 0.5f);
	}

	/**
	 * 将sp值转换为px值，保证文字大小不变
	 * @param spValue sp值
	 * @param context 上下文
	 * @return px值
	 */
	public static int spToPx(Context context, float spValue) {
		if(context == null) {
			return (int) spValue;
		}
		DisplayMetrics metrics = getMetrics(context);
		return (int) (spValue * metrics.scaledDensity + 0.5f);
	}
}
