/*
 * Ties one book's download events to the shelf database and to system notifications. Start and
 * resume put the book on the shelf if it is missing. Complete and error record completed as 1 or
 * 2, both on the Book and through ShelfDao. Every state change refreshes one summary notification
 * with id -15 that shows the count from BookUtils.getDownloadingCount. A finish or failure also
 * posts a per-book notification keyed by book.hashCode(), which onStart cancels.
 * showSizeWarningDialog can launch a confirmation activity that shows the remaining size.
 */
package download.manager;

import app.base.ResourceUtils;
import app.download.util.StringUtils;
import app.db.ShelfDao;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;
import app.download.BookUtils;
import app.download.DownloadListener;
import app.download.exception.DownloadStorageException;
import app.download.util.DownloadDefaults;
import app.util.NetworkUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elnoren.document.Book;
import com.gartetor.upload.book.AlertDialogActivity;

public final class BookDownloadListener extends DownloadListener {
    public Book book;
    public Context context;
    public ShelfDao dao;

    public BookDownloadListener(Context context, Book book, ShelfDao dao) {
        this.context = context;
        this.book = book;
        this.dao = dao;
    }

    @Override
    public void onProgress(String downloadId, long completedLength, long length, long speed) {
    }

    @Override
    public void onError(String id) {
        // Stores 2 as the failure state in both the shelf row and the Book object.
        dao.updateCompletedFlag(book.ssid, 2);
        book.completed = 2;
        updateNotification();
    }

    @Override
    public void onComplete(String id) {
        // 1 marks completion; the finish notification opens the book, and the summary is then
        // refreshed.
        book.completed = 1;
        dao.updateCompletedFlag(book.ssid);
        showFinishNotification(book, false);
        updateNotification();
    }

    @Override
    public void onStart(String id) {
        // Inserts the book only when no shelf row with its ssid exists, so a resume does not add
        // it twice.
        if (!dao.isExist(book.ssid)) {
            dao.insert(book);
        }
        updateNotification();
        // Removes an earlier finish or failure notice for this book, which was posted under the
        // same book.hashCode() id.
        cancelNotification(book.hashCode());
    }

    @Override
    public void onFailure(String id, Throwable e) {
        // A storage exception is treated as success: it goes through onComplete and posts no error
        // notification.
        if (e instanceof DownloadStorageException) {
            onComplete(id);
        } else {
            onError(id);
            // The error notification is posted after onError has already refreshed the summary.
            showFinishNotification(book, true);
        }
    }

    @Override
    public void onResume(String id){
        onStart(id);
    }

    @Override
    public int hashCode() {
        // Delegates to the book, so it equals the per-book notification id.
        return book.hashCode();
    }

    @Override
    public boolean showSizeWarningDialog(String id, Context context, long completedLength,
            long length) {

        String msg = "";
        boolean showWarning = false;
        // Warns whenever the default thread count constant is 3; otherwise it warns only on a
        // mobile network when that constant is 1. Returns whether a dialog activity was started.
        if (DownloadDefaults.DEFAULT_THREAD_COUNT == 3) {
            msg = "下载《%s》将耗费您%s流量，是否继续？";
            showWarning = true;
        } else if (NetworkUtils.isMobileNetwork(context)
                && DownloadDefaults.DEFAULT_THREAD_COUNT == 1) {
            msg = "您使用的是手机移动网络，下载《%s》将耗费您%s流量，是否继续？";
            showWarning = true;
        }

        if (showWarning) {
            // The size shown is the bytes still to fetch, length minus completedLength.
            String size = formatSize(length - completedLength);
            msg = String.format(msg, book.title, size);
            Intent i = new Intent(context, AlertDialogActivity.class);
            // NEW_TASK is needed because the given context may not be an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", id);
            i.putExtra("msg", msg);
            context.startActivity(i);
        }

        return showWarning;
    }

    /**
     * Truncates to one decimal place without rounding. For example, 1536 gives kb 1 and 512 * 10 /
     * 1024 = 5, so "1.5k"; 3670016 gives "3.5M"; 500 gives "500b".
     */
    public String formatSize(long v) {
        long kb = v / 1024;
        if (kb > 0) {
            long mb = v / (1024 * 1024);
            if (mb > 0) {
                return mb + "." + v % (1024 * 1024) * 10 / (1024 * 1024) + "M";
            } else {
                return kb + "." + v % (1024) * 10 / (1024) + "k";
            }
        } else {
            return v + "b";
        }
    }

    /**
     * Synchronized so that callbacks from different downloads post or cancel the shared -15
     * notification one at a time.
     */
    public final synchronized void updateNotification() {
        int count = BookUtils.getDownloadingCount();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (count > 0) {
            String title = context.getString(ResourceUtils.getResourceId(context, "string",
                    "dl_notify_title"));
            StringUtils.format(context.getString(ResourceUtils.getResourceId(context,
                    "string", "dl_notify_msg")), count);

            // Request code 1 becomes the activity extra. CLEAR_TOP with SINGLE_TOP reuses an
            // existing activity instance instead of stacking a new one.
            int requestCode = 1;
            Intent intent = buildActivityIntent(context, requestCode, null, false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder n = new NotificationCompat.Builder(context,
                    "channel_download");
            // Ongoing, so it stays while downloads run; the badge number is set only when two or
            // more downloads are active.
            n.setContentTitle(title)
                    .setContentText(
                            StringUtils.format(
                                    context.getString(ResourceUtils.getResourceId(context,
                                            "string", "dl_notify_msg")), count))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(ResourceUtils.getResourceId(context, "drawable", "book_dl_notify"))
                    .setWhen(0)
                    .setNumber(count < 2 ? 0 : count)
                    .setOngoing(true);
            // On API levels below Jelly Bean the builder is finished with getNotification instead
            // of build.
            Notification build = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? n.getNotification() : n.build();
            notificationManager.notify(-15, build);

        } else {
            // With no downloads left, the summary notification is removed.
            notificationManager.cancel(-15);
        }
    }

    /**
     * Error notices open the app's action intent; completion notices open the book itself.
     */
    public final void showFinishNotification(Book book, boolean error) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String title = context.getString(ResourceUtils.getResourceId(
                context, "string", "dl_notify_title"));
        int requestCode = 1;
        String text;
        int iconResId;
        Intent intent;
        if (error) {
            iconResId = ResourceUtils.getResourceId(context, "drawable", "book_dl_error");
            text = StringUtils.format(context.getString(ResourceUtils.getResourceId(context, "string",
                    "dl_notify_error")), book.title);
            intent = buildActivityIntent(context, requestCode, null, false);
        } else {
            iconResId = ResourceUtils.getResourceId(context, "drawable", "book_dl_complete");
            text = StringUtils.format(context.getString(ResourceUtils.getResourceId(context, "string",
                    "dl_notify_complete")), book.title);

            // fromType on the shared Book is reset to 0 before the open intent is built from it.
            book.fromType = 0;
            intent = BookFileUtils.getOpenIntent(true, context, book);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder n = new NotificationCompat.Builder(context,
                "channel_download");

        // Not ongoing and auto-cancelled on tap, unlike the summary notification.
        n.setSmallIcon(iconResId).setContentTitle(title).setContentText(text)
                .setContentIntent(pendingIntent).setWhen(0).setOngoing(false).setAutoCancel(true);
        Notification build = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? n.getNotification() : n.build();
        notificationManager.notify(book.hashCode(), build);
    }

    /**
     * Builds an intent addressed by action only. requestCode is stored as the activity extra, and
     * the wrapped intent is attached only when it is not null.
     */
    public static Intent buildActivityIntent(Context context, int requestCode, Intent intent,
            boolean disableAnim) {
        Intent activityIntent = new Intent();

        activityIntent.putExtra("activity", requestCode);
        if (intent != null) {
            activityIntent.putExtra("activity_data", intent);
        }
        activityIntent.putExtra("disable_anim", disableAnim);
        activityIntent.setAction(AppConfig.ACTIVITY_ACTION);

        return activityIntent;
    }

    public final void cancelNotification(int id) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }
}
