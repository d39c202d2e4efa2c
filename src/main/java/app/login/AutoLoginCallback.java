/*
 * After a school sync finishes, logs in again with the stored user name and password, using the
 * school for the saved school id and that school's area.
 */
package app.login;

import android.content.Context;

import app.school.dao.SchoolDao;

import com.gartetor.school.LoginService;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

public class AutoLoginCallback implements SchoolSyncManager.SchoolSyncFinishedListener {
    private final LoginService service;
    private final Context context;

    public AutoLoginCallback(LoginService loginService, Context context) {
        this.service = loginService;
        this.context = context;
    }

    @Override
    public void onFinished() {
        SchoolDao schoolDao = LoginService.getSchoolDao(service);
        SchoolInfo school = schoolDao.getSchool(UserPreferences.getSchoolId(context));
        // The login runs only when both lookups succeed; a missing school or area ends silently,
        // with no error posted and no listener told.
        if(school != null){
            AreaInfo area = LoginService.getAreaDao(service).getArea(school.getAreaId());
            if(area != null){
                LoginService.getLoginManager(service).login(UserPreferences.getUsername(context), UserPreferences.getPassword(context),
                        school, area, context);
            }
        }
    }
}
