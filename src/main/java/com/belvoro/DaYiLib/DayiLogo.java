/*
 * Acts as the launch screen for one fixed school and sends the user on to MainActivity. When the
 * splash flow reports provinces loaded, it checks that the school and area named by the school_id
 * and area_id resources are stored locally. If either record is missing, both are rebuilt from
 * resource strings and the host names held in this class's fields.
 */
package com.belvoro.DaYiLib;

import app.home.SplashActivity;
import app.school.dao.AreaDao;
import app.school.dao.SchoolDao;

import android.content.Intent;

import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 启动页.
 */
public class DayiLogo extends SplashActivity {

    public SchoolDao schoolManager;
    public AreaDao areaManager;

    public String schoolName = "";
    public String schoolAddress = "";

    public String mobileHost = "m.library.example";
    public String bookHost = "m.book.library.example";
    public String journalHost = "m.jour.library.example";
    public String engHost = "m.eng.library.example";
    public String qwHost = "m.qw.library.example";
    public String newspaperHost = "m.newspaper.library.example";
    public String mcHost = "mc.library.example";

    @Override
    public Intent getMainIntent() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    public void markProvincesLoaded() {
        schoolManager = SchoolDao.getInstance(getApplicationContext());
        areaManager = AreaDao.getInstance(getApplicationContext());
        // Both records must be present to skip saving; a missing area alone still rewrites the
        // school and wipes every stored area.
        boolean exists = schoolManager.hasSchool(Integer.parseInt(getResources().getString(R.string.school_id)))
                && areaManager.hasArea(Integer.parseInt(getResources().getString(R.string.area_id)));
        if (!exists) {
            saveSchoolAndArea();
        }
    }

    public final void saveSchoolAndArea() {
        String encodeDomain = null;
        try {
            // UTF-8 is always supported on the Java platform, so the catch is not expected to run;
            // if it did, the school would be saved with a null domain.
            encodeDomain = URLEncoder.encode(mobileHost, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SchoolInfo school = new SchoolInfo(
                Integer.parseInt(getResources().getString(R.string.school_id)),
                getResources().getString(R.string.app_school_name),
                schoolName,
                schoolAddress,
                encodeDomain,
                Integer.parseInt(getResources().getString(R.string.area_id)),
                0, "", "", "", "", 0, "", "", "");
        schoolManager.saveSchool(school);
        // Clearing first leaves this area as the only one stored after saveArea.
        areaManager.clearAreas();
        AreaInfo areaInfo = new AreaInfo(
                Integer.parseInt(getResources().getString(R.string.area_id)),
                schoolName,
                getResources().getString(R.string.area_name),
                mobileHost,
                bookHost,
                engHost,
                journalHost,
                newspaperHost,
                qwHost,
                mcHost);
        areaManager.saveArea(areaInfo);
    }
}
