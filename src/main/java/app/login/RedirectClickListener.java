/*
 * Dialog click handler that opens the next screen from saved preferences: school selection when no
 * saved school is found, otherwise the login screen. Each target is an intent action from AppFlags
 * when that flag is set, else an explicit activity class.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gartetor.R;
import com.gartetor.school.LoginService;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.LoginActivity;

import app.AppFlags;
import app.school.dao.SchoolDao;

public class RedirectClickListener implements DialogInterface.OnClickListener {
    private final LoginService.LoginBinder callback;
    private final Context context;
    private final int requestCode;

    public RedirectClickListener(LoginService.LoginBinder callback, Context context, int requestCode) {
        this.callback = callback;
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int schoolId = UserPreferences.getSchoolId(context);
        SchoolInfo school = null;

        Intent intent = new Intent();
        // -1 marks no saved school. An id with no row in SchoolDao is treated the same way.
        if(schoolId != -1) {
            SchoolDao sd = SchoolDao.getInstance(context);
            school = sd.getSchool(schoolId);
        }

        if (school == null) {
            //设置学校
            if (AppFlags.serverHost != null) {

                intent.setAction(AppFlags.serverHost);
            } else {
                intent.setClass(context,
                        SchoolDistrictActivity.class);
            }
        } else {
            if (AppFlags.cacheDir != null) {
                intent.setAction(AppFlags.cacheDir);
            } else {
                intent.setClass(context, LoginActivity.class);
            }
        }
        // Integer.MIN_VALUE means no result is wanted; any other code starts the screen for a
        // result. Both casts, and the slide transition, require context to be an Activity.
        if (requestCode > Integer.MIN_VALUE) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
    }
}
