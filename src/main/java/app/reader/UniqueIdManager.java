/*
 * Produces one device id string for the app. getUniqueId tries, in order, the value stored in
 * private preferences under "uniqueId", the telephony device id, the SIM serial, the Android id
 * and finally a random UUID. Only the UUID is written back; hardware-derived ids are returned
 * without being stored. The singleton must be created with getInstance(Application) before the
 * no-argument getInstance returns it.
 */
package app.reader;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.util.UUID;

public final class UniqueIdManager {
    public static UniqueIdManager instance;
    public Application application;
    public String uniqueId;

    public UniqueIdManager(Application application) {
        this.application = application;
    }

    public static UniqueIdManager getInstance(Application application) {
        if (instance == null) {
            synchronized (UniqueIdManager.class) {
                if (instance == null) {
                    instance = new UniqueIdManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * Each source is kept only if it yields at least 8 characters. Hardware values go through
     * BigInteger(...).intValue(), which keeps the low 32 bits, so "000000000000000" becomes "0"
     * and falls through to the next source. A value that is not decimal throws; the throw is
     * caught and leads to the random fallback.
     */
    public String getUniqueId() {
        String id = uniqueId;
        try {
            if (id == null) {
                SharedPreferences sharedPreferences = application.getSharedPreferences("appProfile", Context.MODE_PRIVATE);
                id = sharedPreferences.getString("uniqueId", null);
            }
            if (id == null) {
                TelephonyManager tm = (TelephonyManager) application.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = tm.getDeviceId();
                if (deviceId != null && deviceId.trim().length() > 0 && !deviceId.trim().toLowerCase().equals("null")) {
                    id = "" + new BigInteger(deviceId).intValue();
                }
                if (id == null || id.trim().length() < 8) {
                    deviceId = tm.getSimSerialNumber();
                    if (deviceId != null && deviceId.trim().length() > 0 && !deviceId.trim().toLowerCase().equals("null")) {
                        id = "" + new BigInteger(deviceId).intValue();
                    }
                }
                if (id == null || id.trim().length() < 8) {
                    deviceId = Settings.Secure.getString(application.getContentResolver(), "android_id");
                    if (deviceId != null && deviceId.trim().length() > 0 && !deviceId.trim().toLowerCase().equals("null")) {
                        id = "" + new BigInteger(deviceId).intValue();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // No usable id found: fall back to a random one and persist it
            if (id == null || id.trim().length() < 8) {
                // Removing the dashes leaves 32 hex characters. The field is set only here, so an
                // id read from preferences is read again on every call.
                id = UUID.randomUUID().toString().replaceAll("\\-", "");
                uniqueId = id;
                application.getSharedPreferences("appProfile", Context.MODE_PRIVATE)
                    .edit()
                    .putString("uniqueId", id)
                    .commit();
            }
        }
        return id;
    }

    /**
     * Returns null until getInstance(Application) has run.
     */
    public static UniqueIdManager getInstance() {
        return instance;
    }
}
