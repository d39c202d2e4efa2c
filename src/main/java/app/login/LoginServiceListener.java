/*
 * Relays login start, finish, error and the inherited updateUI like LoginNotifier, but drops
 * completion dialog dismissals, so listeners registered here never receive
 * onCompeleteInfoDialogDismiss.
 */
package app.login;

import com.gartetor.school.LoginService;

public class LoginServiceListener extends LoginNotifier {
    private final LoginService service;

    public LoginServiceListener(LoginService service) {
        this.service = service;
    }

    @Override
    public void loginError(int status , String error) {
        super.loginError(status, error);
    }

    @Override
    public void loginFinish(int status) {
        super.loginFinish(status);
    }

    @Override
    public void loginStart(int status) {
        super.loginStart(status);
    }

    @Override
    public void onCompeleteInfoDialogDismiss( int status) {

    }
}
