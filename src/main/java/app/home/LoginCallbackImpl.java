/*
 * Updates the home fragment as login progresses. On start the title refreshes; on finish a sync
 * starts if the RSS binder is bound, then the title and avatar refresh and the push client
 * registers. updateUI requests the home data again; errors and dialog dismissal are ignored.
 */
package app.home;

import app.login.LoginListener;
import app.push2.PushHelper;

public class LoginCallbackImpl implements LoginListener {
    
    public final HomeFragment page;
    
    public LoginCallbackImpl(HomeFragment fragment){
        page = fragment;
    }
    
    @Override
    public void loginError(int loginFStates, String errorMsg) {
    }

    @Override
    public void loginFinish(int loginFStates) {
        if(HomeFragment.getRssBinder(page) != null){
            HomeFragment.getRssBinder(page).startSync();
        }
        page.updateTitle();
        page.refreshAvatar();
        PushHelper.getInstance().registerClient(page.activity);
    }

    @Override
    public void loginStart(int loginFStates) {
        page.updateTitle();
    }

    @Override
    public void updateUI(int loginFStates) {
        page.requestHomeData();
    }

    @Override
    public void onCompeleteInfoDialogDismiss(int loginFStates) {
    }

}
