/*
 * Binds by action to a service in this app's own package and tracks two flags: bound, whether
 * bindService succeeded, and connected, which the connection callbacks set. onServiceConnected
 * wakes threads blocked in awaitConnection through this object's monitor.
 */
package download.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the app's own service named by getServiceAction() and tracks the connection; a background
 * thread can wait for it with awaitConnection().
 */
public abstract class BaseServiceConnection implements ServiceConnection {

    public Context context;
    public boolean bound;
    /**
     * Volatile because isConnected reads it without the lock, from any thread.
     */
    public volatile boolean connected;

    public abstract String getServiceAction();

    public void bind(Context context) {
        this.context = context;
        Intent intent = new Intent(getServiceAction());
        // The service lives in this app; an explicit package is needed to bind by action.
        intent.setPackage(context.getPackageName());
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        // unbindService is called only after a successful bind.
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        connected = false;
    }

    /**
     * Unbinds and drops the context, so the connection holds no activity after it is destroyed.
     */
    public void release() {
        unbind();
        context = null;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Blocks until the service is connected; returns early if the thread is interrupted. Must not
     * run on the main thread, which delivers the connection.
     */
    public synchronized void awaitConnection() {
        // The loop waits again until connected is true, so a wakeup before the connection does not
        // end the wait. An interrupt returns with connected possibly still false, and isConnected
        // tells which happened.
        while (!connected) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        connected = true;
        notifyAll();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Nothing is notified here; waiting threads go on waiting until the service connects
        // again.
        connected = false;
    }
}
