package app.common.util;

import com.elnoren.reader.CReader;

/**
 * Stand-in for the native reader engine's key code (JNI), which is not built here: the user-key
 * lookups for protected (PDG/PDZ) books. It holds no key, so every lookup finds none and the book
 * asks for a login.
 */
public class KeyUtil {

    private static boolean hasUserName;
    private static String userName;

    /** The stored key of a library user on this device; none is stored. */
    public static String getUserKey(String userName, String deviceId) {
        return null;
    }

    /** The user key for a book's binding info on this device; none is stored. */
    public static String deriveKey(String bindingInfo, String deviceId) {
        return null;
    }

    /** The library user a book's binding info is bound to on this device; none is stored. */
    public static String getBindUserName(String bindingInfo, String deviceId) {
        return null;
    }

    /** The library list (XML) of the user a book is bound to on this device; none is stored. */
    public static String getBindLibInfo(String bindingInfo, String deviceId) {
        return null;
    }

    public static String getUserAgent() {
        return CReader.get().getUserAgent();
    }

    public static void setHasUserName(boolean has) {
        hasUserName = has;
    }

    public static void setUserName(String name) {
        userName = name;
    }
}
