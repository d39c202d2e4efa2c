/*
 * Public mutable URL prefixes for reading and downloading, each ending in an open query parameter.
 */
package app;

public class ServerUrls {
	// 阅读和下载url
	public static String readUrlPrefix = "http://m.library.example/mobilelibraryactions?action=read&readurl=";
	public static String downloadUrlPrefix = "http://m.library.example/mobilelibraryactions?action=download&downurl=";

}
