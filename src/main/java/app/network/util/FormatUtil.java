/*
 * Static helpers for display strings and Wi-Fi state: a byte count is scaled into a grouped
 * two-decimal figure with a unit letter, and each Wi-Fi helper queries the system WifiManager
 * afresh, so no state is kept between calls. The IP helper hands the manager's int address to
 * intToIp for dotted form.
 */
package app.network.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 文件尺寸格式化和Wifi状态相关的工具方法
 */
public class FormatUtil {

	public static final DecimalFormat SIZE_FORMAT =
	new DecimalFormat("#,##0.00"); //$NON-NLS-1$
	/**
	 * 放置在首页的文件
	 */
	public static final List<String> INDEX_FILES;
	
	static {
		INDEX_FILES = new CachedPage();
	}

	/**
	 * 更具体的显示,使得尺寸更加人性化
	 */
	public static String formatSize(long fileSize) {
		double d = fileSize;
		final String[] units = new String[] { "B", "K", "M", "G", "T" };
		int i = 0;
		// Divides by 1024 until the value is below 1024 or the unit is T, e.g. 1536 gives 1.5 and
		// "1.50K"; larger values stay in T, printed with grouping separators.
		while (i < units.length - 1 && d >= 1024) {
			d = d / 1024;
			i++;
		}
		return SIZE_FORMAT.format(d) + units[i];
	}
	
	/**
	 * <p>得到当前的Wifi的 SSID.</p>
	 * @param ctx 上下文环境对象
	 * @return 当前的wifi名字
	 */
	public static String getWifiSsid(Context ctx){
		WifiManager wm = (WifiManager)
				ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo winfo = wm.getConnectionInfo();
		return winfo.getSSID();
	}
	/**
	 * <p>Wifi是否连接了</p>
	 * @param ctx 上下文环境对象
	 * @return wifi是否好用
	 */
	public static boolean isWifiConnected(Context ctx){
		WifiManager wm = (WifiManager)
				ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo winfo = wm.getConnectionInfo();
		// A null connection info and an int address of 0 both count as not connected, even when
		// Wi-Fi itself is enabled.
		int ip = (winfo == null)?0:winfo.getIpAddress();
		return (wm.isWifiEnabled()) && ( ip != 0 );
	}
	
	/**
	 * 转换int类的IP地址到标准的字符串表示,IPv4的表示模式
	 * @param ipAddressInt 按照小端排序的IP地址
	 * @return IP地址的字符串
	 */
	public static String intToIp(int ipAddressInt) {
		return (ipAddressInt & 0xff) + "." + ((ipAddressInt >>>= 8) & 0xff) + "."
				+ ((ipAddressInt >>>= 8) & 0xff) + "."
				+ ((ipAddressInt >>>= 8) & 0xff);
	}
	
	/**
	 * 获得当前WiFi的IP地址,转换成为人类易读的字符串,如果
	 * 得不到WifiManager或连接信息,就返回空字符串.
	 * @param ctx 上下文对象
	 * @return ip address
	 */
	public static String getWifiIpAddress(Context ctx)
	{
		WifiManager wm = (WifiManager)
			ctx.getSystemService(Context.WIFI_SERVICE);
		
		if ( wm == null) { return ""; }
		WifiInfo winfo = wm.getConnectionInfo();
		if ( winfo == null) { return ""; }
		int ipAddress = winfo.getIpAddress();
		return intToIp(ipAddress);
	}
	
}
