/*
 * Prepares files under AppConfig.rootDir at startup. initStorage runs four steps in order: create
 * the root and a .nomedia marker, store a device id, start a background unpack of the bundled
 * resources when the installed version is older, and unpack the web scripts if either is missing.
 * The installed version is kept as plain text in a "version" file inside the resources folder and
 * compared with the res_version string resource. Every unpack goes through unzip, which prints I/O
 * errors and stops.
 */
package app;

import app.R;
import app.document.parse.AppConfig;
import app.download.util.StringUtils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;

public class ResourceManager {
    public static ResourceManager instance;

    /**
     * The instance is created on the first getInstance call.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }
	
    public void initStorage(Application context){
    	// prepareStorage runs first so the root folder exists before the device folder and the
    	// unpack steps write into it.
    	prepareStorage();
    	saveDeviceId(context);
    	extractResources(context);
    	extractWebCache(context);
    }

    public final void extractBundledZip(Application context) {
        // Unpacks the ssread raw resource directly into the root folder.
        InputStream ins = context.getResources().openRawResource(R.raw.ssread);
        if (ins != null) {
            unzip(ins, AppConfig.rootDir.getAbsolutePath());
        }
    }

    public void extractResources(Application context) {
        // When external storage is not mounted, nothing is checked or unpacked.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return;
        int serverVersion = 0;
        File resource = new File(AppConfig.rootDir, "resources");
        File skin_res = new File(AppConfig.rootDir, "skin_res");
        String s = context.getResources().getString(R.string.res_version);
        // Integer.valueOf throws NumberFormatException if res_version is not a decimal integer.
        serverVersion = Integer.valueOf(s);
        int localVersion = 0;
        if (resource.exists() && resource.isDirectory()) {
            // readVersion creates an empty version file if there is none, and returns 0 for it.
            localVersion = readVersion(resource.getAbsolutePath());
        }
        // Unpacking is skipped only when both folders exist and the installed version is at least
        // the bundled one. For example, installed 3 and bundled 4 unpacks; installed 5 and bundled
        // 4 still unpacks if skin_res is missing.
        if (resource.exists() && resource.isDirectory() && skin_res.exists() && skin_res.isDirectory() && localVersion >= serverVersion) {
            return;
        }
        // The unpack runs on its own thread, so initStorage returns before the resources are on
        // disk.
        new ResourceUnpackThread(this, context, resource, serverVersion).start();
    }

    public final boolean extractWebCache(Application context) {
        File webCacheDir = new File(AppConfig.rootDir, "webCache");
        if (!webCacheDir.exists()) {
            webCacheDir.mkdirs();
        }
        File cxWebJs = new File(webCacheDir, "CXJSBridge.js");
        File jqueryWebJs = new File(webCacheDir, "jquery.js");
        // Returns true only when both scripts already exist; otherwise it deletes both, unpacks
        // the webcache archive again and returns false.
        if (jqueryWebJs.exists() && cxWebJs.exists())
            return true;
        jqueryWebJs.delete();
        cxWebJs.delete();
        InputStream ins = context.getResources().openRawResource(R.raw.webcache);
        unzip(ins, webCacheDir.getAbsolutePath());
        return false;
    }

    public final void prepareStorage() {
        if (!AppConfig.rootDir.exists()) {
            AppConfig.rootDir.mkdirs();
        }
        // An empty .nomedia file tells Android's media scanner to skip this folder tree.
        File nomedia = new File(AppConfig.rootDir, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void saveDeviceId(Application context) {
        // Called for its side effect: on first run it stores a nonzero random HDDINFO value.
        getHddInfo(context);
        String uniqueId = buildDeviceId(context);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (!StringUtils.isEmpty(uniqueId)) {
                SharedPreferences preferences = context.getSharedPreferences("deviceUniqueId", Context.MODE_PRIVATE);
                String savedId = preferences.getString("UNIQUE_ID", null);
                File deviceDir = new File(AppConfig.rootDir + File.separator + "device");
                if (!deviceDir.exists()) {
                    deviceDir.mkdirs();
                }
                File deviceFile = new File(AppConfig.rootDir + File.separator + "device", "device.txt");
                // The file is rewritten when there is no saved id, when the id has changed or when
                // the file is missing; the preference is then updated with the current id.
                if (StringUtils.isEmpty(savedId) || !savedId.equals(uniqueId) || !deviceFile.exists()) {
                    if (!deviceFile.exists()) {
                        try {
                            deviceFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    FileWriter writer;
                    try {
                        writer = new FileWriter(deviceFile);
                        writer.write("");
                        // FileWriter opened without append truncates the file, so it holds only
                        // the current id.
                        writer.write(uniqueId);
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                preferences.edit().putString("UNIQUE_ID", uniqueId).commit();
            }
        }
    }

    public final int getHddInfo(Application context) {
        SharedPreferences preferences = context.getSharedPreferences("ssreader", Context.MODE_PRIVATE);
        int hdd = preferences.getInt("HDDINFO", 0);
        // The stored default is 0 and means "not generated yet", so the loop draws again until
        // nextInt returns a nonzero value, which may be negative.
        if (hdd == 0) {
            Random random = new Random(System.nanoTime());
            while (hdd == 0) {
                hdd = random.nextInt();
            }
            preferences.edit().putInt("HDDINFO", hdd).commit();
        }
        return hdd;
    }

    public String readFile(String file) {
        String res = "";
        FileInputStream fin;
        try {
            // Reads available() bytes with one read call and decodes them as UTF-8; any exception
            // is printed and the empty string is returned.
            fin = new FileInputStream(file);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns 0 when the write succeeds, -1 when writeText fails, and 0 when the file still does
     * not exist after the create attempt.
     */
    public final int writeVersion(String folder, int version) {
        String file = folder + "/version";
        File f = new File(folder, "version");
        if (!f.exists() || !f.isFile()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (f.exists() && f.isFile()) {
            return writeText(file, String.valueOf(version));
        }
        return 0;
    }

    public int writeText(String file, String msg) {
        try {
            FileOutputStream fout = new FileOutputStream(file);
            // getBytes uses the platform charset; the decimal digits written by writeVersion come
            // out the same in any ASCII-compatible charset.
            byte[] bytes = msg.getBytes();
            fout.write(bytes);
            fout.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public final int readVersion(String folder) {
        int version = 0;
        String file = folder + "/version";
        File f = new File(folder, "version");
        if (!f.exists() || !f.isFile()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (f.exists() && f.isFile()) {
            String strVersion = readFile(file);
            if (!strVersion.equals("")) {
                // Integer.valueOf throws NumberFormatException for any non-numeric text, including
                // a trailing newline; this is not caught here and reaches extractResources.
                version = Integer.valueOf(strVersion);
            }
        }
        return version;
    }

    public final void unzip(InputStream ins, String path) {
        try {
            ZipInputStream zin = new ZipInputStream(ins);
            ZipEntry entry;
            entry = zin.getNextEntry();
            File f = new File(path);
            if (!f.exists()) {
                f.mkdir();
            }
            while (entry != null) {
                // An entry name containing "../" throws an IOException, which the catch below
                // prints; that ends the whole extraction, and files written before it stay on
                // disk.
                if (entry.getName().contains("../")) {
                    throw new IOException();
                }
                if (!entry.isDirectory()) {
                    File file = new File(path + File.separator + entry.getName());
                    // Parent folders are not created here, so a file's folder must already exist
                    // or come earlier as a directory entry; otherwise FileOutputStream throws and
                    // extraction stops.
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] bytes = new byte[1024];
                    int length;
                    // zin.read returns -1 at the end of the current entry, so each file receives
                    // only its own bytes.
                    while ((length = zin.read(bytes)) != -1) {
                        fos.write(bytes, 0, length);
                    }

                    fos.close();
                } else {
                    String name = entry.getName();
                    // Drops the trailing "/" of a directory entry; mkdir creates only the last
                    // level of the path.
                    name = name.substring(0, name.length() - 1);
                    File fDir = new File(path + File.separator + name);
                    fDir.mkdir();
                }
                entry = zin.getNextEntry();
            }

            zin.close();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final String buildDeviceId(Application context) {
        TelephonyManager tm = (TelephonyManager) context.getBaseContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        // The "" + prefix turns a null result into the text "null", so each of the three parts is
        // always a string.
        String deviceId = "" + tm.getDeviceId();
        String subscribId = "" + tm.getSimSerialNumber();
        String androiId = "" + android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The three parts are joined with underscores and reduced to String.hashCode, which is
        // returned as a decimal string that may start with "-"; it is never empty.
        String deviceUniqueId = deviceId + "_" + subscribId + "_" + androiId;
        int i = deviceUniqueId.hashCode();
        return "" + i;
    }

    // Static entry points used by ResourceUnpackThread

    public static void unzipInto(ResourceManager manager, InputStream ins, String path) {
        manager.unzip(ins, path);
    }

    public static int writeVersionVia(ResourceManager manager, String folder, int version) {
        return manager.writeVersion(folder, version);
    }

    public static void extractBundledZipVia(ResourceManager manager, Application context) {
        manager.extractBundledZip(context);
    }

}
