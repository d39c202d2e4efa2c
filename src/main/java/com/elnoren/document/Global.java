/*
 * Static fields shared across the whole app; each starts at 0, null or false until some code
 * assigns it.
 */
package com.elnoren.document;

/**
 * Version of the installed app and the latest version the server announces.
 */
public class Global {
    public static int localVersion;
    public static String localVerName;
    public static int serverVersion;
    public static String verName;
    public static String updateInfo;
    public static String downloadUrl;
    public static boolean isForcedUpdate;
}
