/*
 * Service that runs login on behalf of bound clients, which reach it through the LoginBinder
 * returned from onBind. Clients register LoginListener objects on the shared LoginNotifier and
 * call an ensureLogin variant. Depending on the stored user mode, that call either shows a dialog
 * leading to login or runs performLoginCheck. performLoginCheck fetches the LoginController
 * singleton and AreaDao on first use, hooks the notifier onto the controller, and logs in with the
 * stored credentials, school and area. onDestroy unhooks the notifier again.
 */
package com.gartetor.school;

import app.ui.CustomerDialog;
import app.login.AutoLoginCallback;
import app.login.LoginController;
import app.login.LoginListener;
import app.login.LoginNotifier;
import app.login.LoginServiceListener;
import app.login.RedirectClickListener;
import app.login.SchoolSyncManager;
import app.login.UserPreferences;
import app.school.dao.AreaDao;
import app.school.dao.SchoolDao;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gartetor.R;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

/**
 * Bound service whose binder decides per user mode whether to prompt for login (guest mode) or
 * log in silently from stored credentials (area mode).
 */
public class LoginService extends Service {

    public static final String TAG = LoginService.class.getName();
    public SchoolDao schoolDao;
	public LoginBinder binder;
	public Context appContext;
	public AreaDao areaDao;
	/**
	 * Null until the first area-mode check, and set back to null in onDestroy once the notifier is
	 * removed.
	 */
	public LoginController loginManager;
	/**
	 * Built at construction, so binder calls can add listeners to it before any LoginController is
	 * attached.
	 */
	public LoginNotifier loginListener = new LoginServiceListener(this);
    
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate must run before performLoginCheck, which dereferences schoolDao without a null
		// check.
		appContext = this;
		schoolDao = SchoolDao.getInstance(appContext.getApplicationContext());
        binder = new LoginBinder();
	}

	@Override
	public void onDestroy() {
		// Removing the notifier stops the singleton controller from calling into this destroyed
		// service.
		if (loginManager != null) {
			loginManager.removeListener(loginListener);
			loginManager = null;
		}
		super.onDestroy();
	}
	
	public final void performLoginCheck(Context context) {
		// With no network, only a toast is shown and no login is tried, in any mode.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.showNoNetwork(context);
			return;
		}

        if (UserPreferences.getMode(context)==UserPreferences.MODE_AREA) {
            // The notifier is added only when the controller is first fetched, so repeated checks
            // do not add it twice.
            if(loginManager == null){
                loginManager = LoginController.getInstance();
                loginManager.addListener(loginListener);
            }
            if (areaDao == null) {
                areaDao = AreaDao.getInstance(context.getApplicationContext());
            }
            boolean flagIsProcceing=false;
            SchoolInfo school = schoolDao.getSchool(UserPreferences.getSchoolId(context));
            if (school != null) {
                AreaInfo areaInfo = areaDao.getArea(school.getAreaId());
                if (areaInfo != null) {
                    // Login starts only when the stored school id resolves to a local school and
                    // that school's area id resolves to a local area.
                    loginManager.login(UserPreferences.getUsername(context), UserPreferences.getPassword(context), school, areaInfo, context);
                    flagIsProcceing=true;
                }
            }
            if(!flagIsProcceing){// school or area data missing: hand over to the running school sync
                SchoolSyncManager schoolSyncManager = SchoolSyncManager.getInstance(context);
                // If no school sync is running, nothing more happens and no login is attempted.
                if(schoolSyncManager.isTaskRunning()){
                    schoolSyncManager.setListener(new AutoLoginCallback(LoginService.this, context));
                }
            }
        }
	}

	/**
	 * These accessors return the fields as they stand, so areaDao and loginManager may be null
	 * before the first area-mode check.
	 */
	public static SchoolDao getSchoolDao(LoginService service) {
		return service.schoolDao;
	}

	public static AreaDao getAreaDao(LoginService service) {
		return service.areaDao;
	}

	public static LoginController getLoginManager(LoginService service) {
		return service.loginManager;
	}

	public class LoginBinder extends Binder {

		public void addLoginListener(LoginListener l) {
			loginListener.addListener(l);
		}

		public void removeLoginListener(LoginListener l) {
			loginListener.removeListener(l);
		}

		/**
		 * Returns true only in guest mode, where a dialog was shown. Area mode starts a
		 * background check and returns false, as does any other mode.
		 */
		public boolean ensureLogin(Context context) {
			return ensureLogin(context, true);
		}

		public boolean ensureLoginWithCode(Context context, int requestCode) {
			return ensureLoginFull(context, true, requestCode);
		}
		
		public boolean ensureLoginFull(Context context, boolean prompt,
				int requestCode) {
			// Compares against UserPreferences.mode, not a MODE_ constant. A match shows the
			// dialog and returns before the area check is reached.
			if (UserPreferences.getMode(context)==UserPreferences.mode) {
				showLoginDialog(context, prompt, requestCode);
				return true;
			}
			if (UserPreferences.getMode(context)==UserPreferences.MODE_AREA) {
				performLoginCheck(context);
			}
			return false;
		}

		public boolean ensureLogin(Context context, boolean prompt) {
			// Integer.MIN_VALUE is the request code used when the caller gives none.
			return ensureLoginFull(context, prompt, Integer.MIN_VALUE);
		}
		
		public final void showLoginDialog(final Context context, final boolean prompt, final int requestCode) {
			
			CustomerDialog dialog = new CustomerDialog(context);
			dialog.setMessage(R.string.please_login_msg);
			// The yes button passes this binder, the context and the request code to
			// RedirectClickListener. The no button gets no listener.
			dialog.setOkButton(R.string.yes, new RedirectClickListener(this, context, requestCode));
			dialog.setCancelButton(R.string.no, null);
			dialog.show();
		}
	}

}
