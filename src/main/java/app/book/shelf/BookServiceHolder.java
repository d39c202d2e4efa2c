/*
 * Process-wide access point for the book service. Callers fetch the shared holder with getInstance
 * and call it directly, and the holder passes each call to whatever BookServiceApi was last given
 * to setDelegate. Until a delegate is set, void calls do nothing and queries return fixed
 * defaults.
 */
package app.book.shelf;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.asynctask.AsyncCallbackAdapter;
import app.bookimport.LocalBookImporter;

import com.elnoren.document.Book;

/**
 * Forwards every call to the installed {@link BookServiceApi}; calls are ignored while none is set.
 */
public class BookServiceHolder {
    /**
     * Null until setDelegate is called. Every forwarding method checks it first.
     */
    public BookServiceApi delegate;
    public static BookServiceHolder instance;

    /**
     * Creates the holder on the first call and returns that same object on every later call. There
     * is no locking around the creation.
     */
    public static BookServiceHolder getInstance() {
        if(instance == null) {
            instance = new BookServiceHolder();
        }

        return instance;
    }

    public void showToast(Context context, String message) {
        if(this.delegate != null) {
            this.delegate.showToast(context, message);
        }

    }

    public String getVersionName(Context context) {
        // Returns an empty string when there is no delegate.
        return this.delegate != null?this.delegate.getVersionName(context):"";
    }

    public void stopService(Context context) {
        if(this.delegate != null) {
            this.delegate.stopService(context);
        }

    }

    public void prepare(Context context) {
        if(this.delegate != null) {
            this.delegate.prepare(context);
        }

    }

    public int getVersionCode(Context context) {
        // Returns 0 when there is no delegate.
        return this.delegate != null?this.delegate.getVersionCode(context):0;
    }

    public void downloadBook(Context context, Book book, AsyncCallbackAdapter callback) {
        if(this.delegate != null) {
            this.delegate.downloadBook(context, book, callback);
        }

    }

    public void unbindService(Context context, ServiceConnection connection) {
        if(this.delegate != null) {
            this.delegate.unbindService(context, connection);
        }

    }

    /**
     * Passing null switches the holder back to its no-op defaults.
     */
    public void setDelegate(BookServiceApi delegate) {
        this.delegate = delegate;
    }

    public String getUserId(Context context) {
        // Returns an empty string when there is no delegate.
        return this.delegate != null?this.delegate.getUserId(context):"";
    }

    /**
     * Unlike the other methods, this one never touches the delegate. It builds a LocalBookImporter
     * for the context and passes the int argument to importBook.
     */
    public void showMessageRes(Context context, int value) {
        (new LocalBookImporter(context)).importBook(value);
    }

    public void startIntent(Context context, Intent intent) {
        if(this.delegate != null) {
            this.delegate.startIntent(context, intent);
        }

    }

    public void logEvent(String event) {
        if(this.delegate != null) {
            this.delegate.logEvent(event);
        }

    }

    public void bindService(Context context, ServiceConnection connection) {
        if(this.delegate != null) {
            this.delegate.bindService(context, connection);
        }

    }

    public void showTip(Context context, String message) {
        if(this.delegate != null) {
            this.delegate.showTip(context, message);
        }

    }

    public void onDownloadError(Context context, Book book, Throwable error) {
        if(this.delegate != null) {
            this.delegate.onDownloadError(context, book, error);
        }

    }

    public void startIntentForResult(Context context, Intent intent, int requestCode) {
        if(this.delegate != null) {
            this.delegate.startIntentForResult(context, intent, requestCode);
        }

    }

    public boolean isFeatureEnabled(Context context, int feature) {
        // Returns false when there is no delegate, so features count as disabled until a delegate
        // is installed.
        return this.delegate != null?this.delegate.isFeatureEnabled(context, feature):false;
    }

    public void setBinder(IBinder binder) {
        if(this.delegate != null) {
            this.delegate.setBinder(binder);
        }

    }
}
