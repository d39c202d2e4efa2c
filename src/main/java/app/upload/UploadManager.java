/*
 * Keeps one process-wide upload queue in static fields. New tasks wait in a FIFO queue and move
 * into the uploading list, and enqueueTask starts a task only when none is uploading. Each task
 * created here carries a TaskStateListener; on completion, error or cancel it removes the task
 * from the uploading list and starts the next waiting one. Most changes to the two collections
 * hold the UploadManager class lock, through static synchronized methods or an explicit block. An
 * instance adds only the Context used for toasts and task creation.
 */
package app.upload;

import app.base.util.Logger;
import app.download.UploadListener;
import app.download.UploadListenerGroup;
import com.elnoren.upload.entity.UploadFileInfo;

import android.content.Context;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class UploadManager {
    /**
     * Tasks that have been executed and have not yet completed, failed or been cancelled;
     * getUploadingCount is its size.
     */
    public static List<UploadTask> uploadingTasks = new ArrayList<UploadTask>();
    /**
     * startNextTask polls the head, so tasks start in the order enqueueTask offered them.
     */
    public static Queue<UploadTask> waitingTasks = new LinkedList<UploadTask>();
    public static String tag = UploadManager.class.getName();

    public Context context;

    public UploadManager(Context context) {
        this.context = context;
    }

    public static List getUploadingTasks() {
        return uploadingTasks;
    }

    public static String getTag() {
        return tag;
    }

    public static synchronized boolean containsTask(
            Collection<UploadTask> tasks, String taskId) {
        return findTaskInCollection(tasks, taskId) != null;
    }

    public static boolean hasTask(String taskid) {
        // return true
        // 如果在待执行任务队列或者正在执行的任务列表中已存在
        Logger.info("UploadManager", "hasTask taskid=" + taskid);
        // Matches by task id, which is the file info's uid, against both collections; addTask uses
        // this to drop duplicates.
        return UploadManager.containsTask(waitingTasks, taskid)
                || UploadManager.containsTask(uploadingTasks, taskid);
    }

    public static int getTaskCount() {
        return getWaitingCount() + getUploadingCount();
    }

    public static synchronized void stopAllTasks() {
        Logger.info(tag, "stopAllTask  uploadingTasks size=" + uploadingTasks.size());
        // Waiting tasks never started, so they only get onCancel on their listeners. Running tasks
        // get onCancelled to stop their request, with no listener call here, and then both
        // collections are cleared.
        if (!waitingTasks.isEmpty() || !uploadingTasks.isEmpty()) {

            for (UploadTask t : waitingTasks) {
                if (t != null) {
                    t.getListeners().onCancel(t.getTaskId());
                }
            }
            waitingTasks.clear();

            if (!uploadingTasks.isEmpty()) {
                for (UploadTask t : uploadingTasks) {
                    if (t != null)
                        t.onCancelled();
                }
            }
            uploadingTasks.clear();
        }
    }

    /**
     * 上传队列中取一个上传任务 开始上传， 出列，并加入正在上传队列
     */
    public synchronized void startNextTask() {

        // poll returns null on an empty queue, and then nothing starts.
        UploadTask task = waitingTasks.poll();
        if (task != null) {
            // The task joins the list before execute, so the completion callbacks can find it
            // there and remove it.
            uploadingTasks.add(task);
            Logger.info(tag, "startTask uploadingTasks.size" + uploadingTasks.size());
            task.execute();
        }

    }

    /**
     * 给定一个taskId查找task
     */
    public static UploadTask findTask(Collection uploadingTasks2,
                                                 String taskId) {
        return findTaskInCollection(uploadingTasks2, taskId);
    }

    public static synchronized void deleteTask(String taskId) {
        UploadTask task = null;
        // The uploading list is checked first, and the method returns after a match there, so a
        // task is removed from at most one collection. Listeners are told before removal, so a
        // listener that looks the id up in uploadingTasks still finds it there.
        // TaskStateListener.onCancel is one such listener.
        if ((task = findTaskInCollection(uploadingTasks, taskId)) != null) {
            task.onCancelled();
            task.getListeners().onCancel(taskId);
            task.clearListeners();
            uploadingTasks.remove(task);
            Logger.info(tag, "deleteTask  uploadingTasks size=" + uploadingTasks.size());
            return;
        }

        if ((task = findTaskInCollection(waitingTasks, taskId)) != null) {

            task.onCancelled();
            task.getListeners().onCancel(taskId);
            task.clearListeners();
            waitingTasks.remove(task);
        }
    }

    /**
     * 判断等待队列里面是否有该任务id
     */
    public static synchronized boolean containsWaitingTask(String taskKeyMD5) {

        return containsTask(waitingTasks, taskKeyMD5);
    }

    public static synchronized int getUploadingCount() {
        return uploadingTasks.size();
    }

    public static synchronized int getWaitingCount() {
        return waitingTasks.size();
    }

    /**
     * 将上传任务加入等待队列， 如果正在上传队列为空，则开启上传；否则，只是加入等待队列
     */
    public void addTask(UploadFileInfo fileInfo, UploadListener... listeners) {
        // The cap counts waiting and uploading tasks together, and it is read before the class
        // lock is taken. Example: 1 uploading plus 99 waiting makes 100, so the new task is
        // refused with a toast.
        if (getTaskCount() >= 100) {
            Toast.makeText(context, "任务列表已满", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            synchronized (UploadManager.class) {
                // The task is built before the duplicate check, so a duplicate uid builds a task
                // that is then dropped. If createTask throws, nothing is queued and the exception
                // is only printed.
                UploadTask task = createTask(fileInfo, listeners);
                if (hasTask(fileInfo.getUid())) {
                    return;
                }
                enqueueTask(task);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


    }

    public final void enqueueTask(UploadTask task) {
        waitingTasks.offer(task);
        Logger.info(tag, "taskid" + task.getTaskId());
        // Runs under the class lock taken in addTask. With nothing uploading, the task starts at
        // once; otherwise its listeners get onWait and it stays queued until TaskStateListener
        // starts it.
        if (getUploadingCount() < 1) {
            startNextTask();
        } else {
            task.getListeners().onWait(task.getTaskId());
        }
    }

    /**
     * Linear search using equals on the task id; returns the first match or null. getTaskId is
     * called on every element it checks, so elements must not be null.
     */
    public static UploadTask findTaskInCollection(Collection<UploadTask> tasks, String taskId) {

        for (UploadTask t : tasks) {
            if (t.getTaskId().equals(taskId))
                return t;
        }

        return null;
    }

    /**
     * Same steps as deleteTask: cancel, notify, clear listeners and remove, checking the uploading
     * list first.
     */
    public static synchronized void cancelTask(String taskId) {
        UploadTask task = null;

        if ((task = findTaskInCollection(uploadingTasks, taskId)) != null) {

            task.onCancelled();
            task.getListeners().onCancel(taskId);
            task.clearListeners();
            uploadingTasks.remove(task);
            Logger.info(tag, "cancelTask  uploadingTasks size=" + uploadingTasks.size());
            return;
        }

        if ((task = findTaskInCollection(waitingTasks, taskId)) != null) {
            task.onCancelled();
            task.getListeners().onCancel(taskId);
            task.clearListeners();
            waitingTasks.remove(task);
        }

    }

    public UploadTask createTask(UploadFileInfo fileInfo,
                                              UploadListener... listeners) throws MalformedURLException {

        // No listener goes to the constructor. One TaskStateListener group instead carries both
        // the queue bookkeeping and every caller listener.
        UploadTask task = new UploadTask(context, fileInfo, null);
        UploadListenerGroup l = new TaskStateListener();
        if (listeners != null) {
            for (UploadListener listener : listeners)
                l.addListener(listener);
        }
        task.addListener(l);

        return task;
    }

    public static synchronized void removeTaskListener(String taskId,
                                                       UploadListener listener) {
        // Looks in the uploading list first, then the waiting queue; an unknown id is ignored.
        UploadTask t = findTaskInCollection(uploadingTasks, taskId);
        if (t == null) {
            t = findTaskInCollection(waitingTasks, taskId);
        }
        if (t != null) {
            t.removeListener(listener);
        }
    }

    public static synchronized void addTaskListener(String taskId,
                                                    UploadListener listener) {
        UploadTask t = findTaskInCollection(uploadingTasks, taskId);
        if (t == null) {
            t = findTaskInCollection(waitingTasks, taskId);
        }
        if (t != null) {
            t.addListener(listener);
        }
    }

    /**
     * An inner, non-static class, so it can call startNextTask on the manager that created the
     * task.
     */
    private class TaskStateListener extends UploadListenerGroup {
        @Override
        public void onCompleted(String taskId) {
            // Bookkeeping runs under the class lock, and the superclass method is called only
            // after it. Caller listeners are therefore notified after the task is removed and the
            // next one is started.
            synchronized (UploadManager.class) {
                UploadTask task = findTask(getUploadingTasks(),
                        taskId);
                getUploadingTasks().remove(task);
                Logger.info(tag,
                        "onCompleted  uploadingTasks size="
                                + getUploadingTasks().size());
                startNextTask();
            }
            super.onCompleted(taskId);
        }

        @Override
        public void onError(String taskId, Throwable throwable) {
            synchronized (UploadManager.class) {
                UploadTask task = findTask(getUploadingTasks(),
                        taskId);
                getUploadingTasks().remove(task);
                Logger.info(tag,
                        "onError  uploadingTasks size="
                                + getUploadingTasks().size());
                startNextTask();
            }
            super.onError(taskId, throwable);
        }

        @Override
        public void onCancel(String taskId) {
            synchronized (UploadManager.class) {
                UploadTask task = findTask(getUploadingTasks(),
                        taskId);
                // Unlike completion and error, a cancel for a task not in the uploading list, such
                // as a waiting one, starts nothing.
                if (task != null) {
                    getUploadingTasks().remove(task);
                    Logger.info(tag,
                            "onCancel  uploadingTasks size="
                                    + getUploadingTasks().size());
                    startNextTask();
                }
            }
            super.onCancel(taskId);
        }
    }
}
