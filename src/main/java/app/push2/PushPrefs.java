/*
 * Static helpers over the private "push_shared_data" preferences file. Each write uses commit, so
 * it finishes before the method returns.
 */
package app.push2;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPrefs {

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("push_shared_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean readBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("push_shared_data",
                Context.MODE_PRIVATE);
        // A missing key counts as true.
        return sp.getBoolean(key, true);
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("push_shared_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences("push_shared_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes the same "token" key that PushHelper reads through readString.
        editor.putString("token", token);
        editor.commit();
    }

    public static String readString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("push_shared_data",
                Context.MODE_PRIVATE);
        // A missing key yields "", never null.
        return sp.getString(key, "");
    }

}
