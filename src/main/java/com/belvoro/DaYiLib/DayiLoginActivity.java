/*
 * Adapts the shared login screen to one fixed school and area, whose numeric ids are read from
 * string resources and looked up through the school and area DAOs. It relabels the back and
 * register buttons and opens the registration and password-recovery pages in
 * DaYiWebAppViewerActivity. Leaving the screen closes it with a cancelled result and a slide-down
 * animation.
 */
package com.belvoro.DaYiLib;

import app.school.dao.AreaDao;
import app.school.dao.SchoolDao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gartetor.document.WebViewerParams;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.LoginActivity;

/**
 * 帐号密码登录界面.
 */
public class DayiLoginActivity extends LoginActivity {

    public SchoolDao schoolManager;
    public AreaDao areaManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both DAOs are assigned before super.onCreate, so they are already usable if the base
        // class's setup calls getSchoolInfo or getAreaInfo.
        schoolManager = SchoolDao.getInstance(this);
        areaManager = AreaDao.getInstance(this);
        super.onCreate(savedInstanceState);
        backButton.setText("返回");
    }

    @Override
    public void initViews() {
        super.initViews();
        Button registerButton = (Button) findViewById(R.id.registerButton);
        registerButton.setText("注册");
    }

    @Override
    public SchoolInfo getSchoolInfo() {
        // The school_id resource must hold a plain integer string; anything else makes parseInt
        // throw a NumberFormatException.
        return schoolManager.getSchool(Integer.parseInt(getResources().getString(R.string.school_id)));
    }

    @Override
    public AreaInfo getAreaInfo() {
        return areaManager.getArea(Integer.parseInt(getResources().getString(R.string.area_id)));
    }

    @Override
    public void backToSchoolSelect() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.registerButton) {
            Intent intent = new Intent(this, DaYiWebAppViewerActivity.class);
            WebViewerParams webParams = new WebViewerParams();
            webParams.setUrl("http://www.library.example/views/medical/mobilelogin.jsp");
            webParams.setTitle("注册");
            webParams.setPage(1);
            webParams.setZoom(0);
            // The parcel goes under the same "webViewerParams" key that DaYiWebAppViewerActivity
            // reads first, so that activity's url and title fallback is not used here.
            intent.putExtra("webViewerParams", webParams);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);


        } else if (id == R.id.forgetButton) {
            Intent intent = new Intent(this, DaYiWebAppViewerActivity.class);
            WebViewerParams webParams = new WebViewerParams();
            webParams.setUrl("http://www.library.example/re.do");
            webParams.setTitle("忘记密码");
            webParams.setPage(1);
            intent.putExtra("webViewerParams", webParams);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);

        } else {
            super.onClick(v);
        }
    }
}
