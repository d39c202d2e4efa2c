/*
 * Declares the operations the shelf hands to an external book service. These cover binding,
 * preparing and stopping the service, downloading books and reporting download errors, version and
 * user-id lookups, event logging, toasts and tips, starting intents, and feature checks.
 * BookServiceHolder forwards its calls to one implementation of this interface.
 */
package app.book.shelf;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.asynctask.AsyncCallbackAdapter;

import com.elnoren.document.Book;

public interface BookServiceApi {
    void bindService(Context context, ServiceConnection connection);

    void downloadBook(Context context, Book book, AsyncCallbackAdapter callback);

    int getVersionCode(Context context);

    String getUserId(Context context);

    void logEvent(String event);

    void onDownloadError(Context context, Book book, Throwable error);

    void prepare(Context context);

    String getVersionName(Context context);

    void setBinder(IBinder binder);

    void showToast(Context context, String message);

    void startIntent(Context context, Intent intent);

    void startIntentForResult(Context context, Intent intent, int requestCode);

    void stopService(Context context);

    void showTip(Context context, String message);

    /**
     * When no implementation is installed, BookServiceHolder answers false.
     */
    boolean isFeatureEnabled(Context context, int feature);

    void unbindService(Context context, ServiceConnection connection);
}
