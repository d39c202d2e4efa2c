/*
 * Gathers device facts for the app: an id, random UUIDs, and lists of name-value pairs that
 * describe display metrics, build, telephony and network state, and OS version, in the form used
 * for HTTP parameters. Each getter builds a fresh list on every call. getIpAddress scans the
 * network interfaces for the first usable address.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.base.util.Logger;
import app.reader.UniqueIdManager;

public class DeviceInfo {
    /** The id of this device (see UniqueIdManager), under which marks are recorded. */
    public static String getDeviceId() {
        return UniqueIdManager.getInstance().getUniqueId();
    }

    /** A new random id for a mark. */
    public static String createUuid() {
        return UUID.randomUUID().toString();
    }

    public static List<NameValuePair> getDisplayParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Values come straight from the resources' DisplayMetrics and are added as their
        // String.valueOf text, e.g. a density of 3.0 becomes "3.0".
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.add(new BasicNameValuePair("density", String.valueOf(metrics.density)));
        params.add(new BasicNameValuePair("densityDpi", String.valueOf(metrics.densityDpi)));
        params.add(new BasicNameValuePair("scaledDensity", String.valueOf(metrics.scaledDensity)));
        params.add(new BasicNameValuePair("heightPixels", String.valueOf(metrics.heightPixels)));
        params.add(new BasicNameValuePair("widthPixels", String.valueOf(metrics.widthPixels)));
        params.add(new BasicNameValuePair("xdpi", String.valueOf(metrics.xdpi)));
        params.add(new BasicNameValuePair("ydpi", String.valueOf(metrics.ydpi)));
        return params;
    }

    public static List<NameValuePair> getBuildParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Values are read from static Build fields, not from the context.
        params.add(new BasicNameValuePair("cpuAbi", Build.CPU_ABI));
        params.add(new BasicNameValuePair("cpuAbi2", Build.CPU_ABI2));
        params.add(new BasicNameValuePair("model", Build.MODEL));
        return params;
    }

    public static List<NameValuePair> getTelephonyParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Needs the telephony service; the network type is the numeric TelephonyManager constant
        // rendered as text.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        params.add(new BasicNameValuePair("NetworkOperatorName", manager.getNetworkOperatorName()));
        params.add(new BasicNameValuePair("NetworkType", String.valueOf(manager.getNetworkType())));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and NetworkTypeName is then
        // left out, so the list has two or three entries.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            params.add(new BasicNameValuePair("NetworkTypeName", networkInfo.getTypeName()));
        }
        return params;
    }

    public static List<NameValuePair> getOsParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // osVersion is the release string and sdk is the API level as text.
        params.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("sdk", String.valueOf(Build.VERSION.SDK_INT)));
        return params;
    }

    public static String getIpAddress() {
        try {
            // Walks every interface and every address in order and returns the first one that is
            // neither loopback nor link-local. Depending on enumeration order, this may be an IPv4
            // or an IPv6 address.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            // On a SocketException the error is logged and null is returned, the same result as
            // when no address qualifies.
            Logger.error("WifiPreference IpAddress", e.toString());
        }
        return null;
    }

}
