/*
 * Stores an OPDS login's user name and password as strings in a private SharedPreferences file.
 * Both values are written in one synchronous commit.
 */
package app.opds;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPrefs {
    public static String PREFS_NAME = "opds_shucang_login_info";

    public static String KEY_USERNAME = "username";
    public static String KEY_PASSWORD = "passwd";

    public static void saveCredentials(Context context, String username, String password) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password).commit();
    }
}
