/*
 * Process-wide static map from a string key to a BookPathRequestHelper, used to register, look up,
 * test for and remove a helper. Registering an existing key replaces the old helper, and
 * unregister returns the removed helper or null.
 */
package download.manager;

import app.pathserver.BookPathRequestHelper;

import java.util.HashMap;
import java.util.Map;

public class TaskRegistry {

    public static Map<String, BookPathRequestHelper> tasks = new HashMap<String, BookPathRequestHelper>();

    public static void register(String key, BookPathRequestHelper task) {
        tasks.put(key, task);
    }

    public static BookPathRequestHelper getTask(String key) {
        return tasks.get(key);
    }

    public static BookPathRequestHelper unregister(String key) {
        return tasks.remove(key);
    }

    public static boolean isRegistered(String key) {
        return tasks.containsKey(key);
    }
}
