/*
 * Looks up the current user's school through SchoolDao and returns its domain string. It returns
 * an empty string when no school or domain is found.
 */
package app;

import app.login.UserPreferences;
import app.school.dao.SchoolDao;
import app.session.ContextValueProvider;

import android.content.Context;

import com.gartetor.school.document.SchoolInfo;

public class SchoolNameProvider implements ContextValueProvider {
    @Override
    public String resolve(Context context) {
        SchoolDao schoolDao = SchoolDao.getInstance(context);
        int schoolId = UserPreferences.getSchoolId(context);
        // A stored id of -1 is replaced by 0, so the lookup falls back to school 0.
        if (schoolId == -1) {
            schoolId = 0;
        }
        SchoolInfo school = schoolDao.getSchool(schoolId);
        String schoolName = "";
        if (school != null) {
            String domain = school.getDomain();
            if (domain != null) {
                schoolName = domain;
            }
        }
        return schoolName;
    }
}
