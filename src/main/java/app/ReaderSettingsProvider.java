/*
 * Gives the statistics account provider its user details: the school id from user preferences
 * serves as the uid, along with the stored username.
 */
package app;

import app.login.UserPreferences;
import app.statistics.AccountProvider;

import android.content.Context;

public class ReaderSettingsProvider extends AccountProvider {
    @Override
    public int getUid(Context context) {
        return UserPreferences.getSchoolId(context);
    }

    @Override
    public String getUserName(Context context) {
        return UserPreferences.getUsername(context);
    }
}
