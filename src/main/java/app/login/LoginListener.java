/*
 * Callbacks for login progress; LoginController always passes 0 as status.
 */
package app.login;

public interface LoginListener {
    void updateUI(int status);

    void loginStart(int status);

    void loginError(int status, String error);

    void loginFinish(int status);

    void onCompeleteInfoDialogDismiss(int status);
}
