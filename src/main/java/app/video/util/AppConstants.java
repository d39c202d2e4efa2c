/*
 * Holds app-wide values: three action strings, and storage paths built once from the external
 * storage root when the class first loads, each ending in a slash. init does nothing.
 */
package app.video.util;

import android.content.Context;
import android.os.Environment;

public class AppConstants {
    public static String externalDir;
    public static String videoDir;
    public static String coverDir;
    public static boolean debugMode;
    public static String actionPlayVideo = "com.elnoren.video.action.PLAY_VIDEO";
    public static String actionDownloadVideo = "com.elnoren.video.action.DOWNLOAD_VIDEO";
    public static String actionPlayAudio = "com.elnoren.video.action.PLAY_AUDIO";

    static {
        externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        videoDir = externalDir + "/ssvideo/";
        coverDir = externalDir + "/covers/";
    }

    public static void init(Context context) {
    }
}
