/*
 * Static helpers for the EPUB reader's cloud sync and its display. isEnabled needs both the sync
 * switch and a network check made on the view model's application. The formatters turn millisecond
 * times, byte counts and server-relative paths into text, and toFullUrl takes the server origin
 * from ApiUrls.getBookFontUrl.
 */
package app.common.util;

import android.annotation.SuppressLint;

import com.elnoren.reader.epub.EpubViewModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.document.parse.AppConfig;
import app.epub.api.ApiUrls;
import app.util.NetworkUtils;

/**
 * Whether the reader's marks go to the reader server now (the sync switch AppConfig.autoSync and a
 * network), and the formats the reader shows times, sizes and server paths in.
 */
public class CloudSyncChecker {

    public static boolean isSyncEnabled() {
        return AppConfig.autoSync;
    }

    public static boolean isEnabled(EpubViewModel viewModel) {
        return isSyncEnabled() && NetworkUtils.isNetworkAvailable(viewModel.getApplication());
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time) {
        // A new SimpleDateFormat on each call, because that class keeps mutable state; the time is
        // shown in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** A byte count in the largest unit that keeps it at 1 or more, e.g. 1536 with 2 digits is "1.50KB". */
    public static String formatSize(long size, int digits) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches GB; larger values stay
        // in GB, so 3 × 1024⁴ bytes with 0 digits gives "3072GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // digits is built into the pattern, so 0 gives "%.0f%s" and no decimal point.
        return String.format("%." + digits + "f%s", value, units[unit]);
    }

    /** A path given by the reader server made into a URL on that server; full URLs stay. */
    public static String toFullUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // The origin is everything before "/apis/" in the font URL, so the relative path
        // "img/a.png" becomes that origin followed by "/img/a.png".
        String host = ApiUrls.getBookFontUrl.substring(0, ApiUrls.getBookFontUrl.indexOf("/apis/"));
        return host + (path.startsWith("/") ? path : "/" + path);
    }
}
