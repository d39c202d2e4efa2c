/*
 * Relays each LoginListener callback to every registered listener, passing status and error on
 * unchanged. Listeners are kept in a HashSet, so a listener added twice is called once, and call
 * order is not defined. Each dispatch copies the set first and iterates the copy, so a listener
 * may add or remove listeners, itself included, during its callback without a
 * ConcurrentModificationException. A listener added that way is first called on the next dispatch.
 */
package app.login;

import java.util.HashSet;
import java.util.Set;

public class LoginNotifier implements LoginListener {
    private Set<LoginListener> listeners = new HashSet<LoginListener>();

    public void addListener(LoginListener l) {
        listeners.add(l);
    }

    public void removeListener(LoginListener l) {
        listeners.remove(l);
    }

    public void loginError(int status, String error) {
        Set<LoginListener> s = new HashSet<LoginListener>();
        s.addAll(listeners);
        for (LoginListener l : s) {
            l.loginError(status, error);
        }
        s.clear();
    }

    public void loginFinish(int status) {
        Set<LoginListener> s = new HashSet<LoginListener>();
        s.addAll(listeners);
        for (LoginListener l : s) {
            l.loginFinish(status);
        }
        s.clear();
    }

    public void loginStart(int status) {
        Set<LoginListener> s = new HashSet<LoginListener>();
        s.addAll(listeners);
        for (LoginListener l : s) {
            l.loginStart(status);
        }
        s.clear();
    }

    public void onCompeleteInfoDialogDismiss(int status) {
        Set<LoginListener> s = new HashSet<LoginListener>();
        s.addAll(listeners);
        for (LoginListener l : s) {
            l.onCompeleteInfoDialogDismiss(status);
        }
        s.clear();
    }

    public void updateUI(int status) {
        Set<LoginListener> s = new HashSet<LoginListener>();
        s.addAll(listeners);
        for (LoginListener l : s) {
            l.updateUI(status);
        }
        s.clear();
    }

    /**
     * Removing through a copy and then clearing leaves the set empty either way.
     */
    public void clearListeners() {
        Set<LoginListener> s = new HashSet<LoginListener>();
        s.addAll(listeners);
        for (LoginListener l : s) {
            listeners.remove(l);
        }
        s.clear();
        listeners.clear();
    }
}
