package app.util;

/**
 * 网络 设置
 */
public class Settings2 {

	/**
	 * Shared mutable state with no synchronization; all threads see the same values.
	 */
	public static int status = 1;
	public static String cookie = "", token = "";
	public static int lastResult = -1;
	/** The product (status) and the unit, that is the school HomeFragment stores, that the statistics send. */
	public static int productId, unitId = -1;
	public static String account, serverUrl;
	
}
