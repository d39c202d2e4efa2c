/*
 * Global push switches and the main activity's class name, used by PushHelper.
 */
package app.push2;

public class PushConfig {

    /**
     * Used as the target of local notifications and compared with the running task's root
     * activity.
     */
    public static String mainActivityName = "";
    /**
     * When false, PushHelper.initialize returns before doing any setup.
     */
    public static boolean enabled = true;
}
