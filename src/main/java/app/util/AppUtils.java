/*
 * Static helpers that write a Bitmap as a JPEG file, unpack a zip stream into a folder, read a
 * stream as UTF-8 text, and look up the ActivityManager task rooted in a given package. The file
 * and stream helpers catch IOException, print it, and return false or an empty string instead of
 * throwing.
 */
package app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Bitmap files, zip extraction and the running task of a package.
 */
public class AppUtils {

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Uses JPEG quality 80 out of 100.
        return saveBitmap(bitmap, path, 80);
    }

    /**
     * Writes the bitmap as JPEG at the given quality, creating the parent folders.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        // Creates missing parent folders first, because FileOutputStream cannot create them.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // compress returns false when the bitmap could not be encoded, and that value is
                // passed on.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                // Closes the file even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Extracts the zip stream into the folder; false when it could not be read or written.
     */
    public static boolean unzip(InputStream in, String dir) {
        try {
            ZipInputStream zin = new ZipInputStream(in);
            try {
                // One 8 KB buffer is reused for every entry.
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                // Each getNextEntry moves the stream to the start of that entry's data.
                while ((entry = zin.getNextEntry()) != null) {
                    // Throwing here lands in the catch below and makes the method return false.
                    // Files already extracted stay on disk.
                    if (entry.getName().contains("../")) {
                        throw new IOException("Entry outside the folder: " + entry.getName());
                    }
                    // Entry names are resolved relative to dir.
                    File file = new File(dir, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Archives may list files without separate folder entries, so the parent
                    // folders are created here.
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int n;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        while ((n = zin.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
                return true;
            } finally {
                // Closing the ZipInputStream also closes the stream that was passed in.
                zin.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The first running task whose root activity belongs to the package, or null.
     */
    public static ActivityManager.RunningTaskInfo getRunningTask(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 100 tasks, which the platform lists most recent first.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                // Tasks with no base activity are skipped. The first match is the most recent one.
                if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * The activity on top of the package's task, or null when it has none running.
     */
    public static ComponentName getTopActivityComponent(Context context, String packageName) {
        ActivityManager.RunningTaskInfo task = getRunningTask(context, packageName);
        return task != null ? task.topActivity : null;
    }

    /**
     * The stream's whole text as UTF-8, or "" when it cannot be read; the stream is closed.
     */
    public static String readStreamToString(InputStream in) {
        try {
            // Reads until the end of the stream. A read error gives "" below.
            return IOUtils.toString(in, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on both success and failure, so the caller's stream is always closed.
            IOUtils.closeQuietly(in);
        }
    }
}
