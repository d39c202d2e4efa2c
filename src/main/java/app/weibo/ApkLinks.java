/*
 * Holds the download address for m1 in a public, mutable static field.
 */
package app.weibo;

public class ApkLinks {
	//m1下载地址
	public static String apkUrl="http://mc.m.apk-host.example/apis/other/apk.jspx?apkid=m1";
}
