/*
 * Base fragment for a cover-flow banner that moves on by itself every five seconds. A
 * java.util.Timer runs AutoScrollTask on its own thread, and each tick posts message 0 to handler,
 * whose AutoScrollHandler calls the subclass's autoScroll on the handler's looper. Touching the
 * cover flow cancels the task, and lifting the finger schedules a new one. onCreateView must run
 * before onActivityCreated, so that coverFlow exists when initCoverFlow sets it up.
 */
package app.coverflow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gartetor.coverFlow.FancyCoverFlow;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.fragment.RoboFragment;

/**
 * 文件名：BannerFragment.java
 * 描述：CoverFlow框架子类，对一些用法方法进一步封装处理
 */
@SuppressWarnings("Convert2Diamond")
public abstract class BannerFragment extends RoboFragment implements AdapterView.OnItemClickListener, View.OnTouchListener {

    public ItemCallback callback;

    public View contentView;
    /* CoverFlow框架 */
    public FancyCoverFlow coverFlow;

    public Timer timer;
    public AutoScrollTask scrollTask;
    public final int intervalMillis = 5000;
    public boolean userTouching = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initCoverFlow();
        timer = new Timer();
        scrollTask = new AutoScrollTask();
        // The first tick comes after 5000 ms, then one every 5000 ms.
        timer.schedule(scrollTask, intervalMillis, intervalMillis);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement ItemCallback; any other activity makes this cast
        // throw ClassCastException on attach.
        callback = (ItemCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.slideshow, null);
        coverFlow = (FancyCoverFlow) contentView.findViewById(R.id.myFancyCoverFlow);
        return contentView;
    }

    public abstract void autoScroll();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            userTouching = true;
            // The cancelled flag records what TimerTask itself does not expose, so a task is
            // cancelled only once.
            if (!AutoScrollTask.isCancelled(scrollTask)) {
                scrollTask.cancel();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            userTouching = false;
            if (AutoScrollTask.isCancelled(scrollTask)) {
                scrollTask = new AutoScrollTask();
                // A new task is needed because Timer.schedule throws IllegalStateException for a
                // task that was already cancelled.
                timer.schedule(scrollTask, intervalMillis, intervalMillis);
            }
        }
        // Returning false does not consume the event, so the cover flow still handles drags and
        // clicks.
        return false;
    }

    public final void initCoverFlow() {
        coverFlow.setUnselectedAlpha(1.0f);//未选中项透明度
        coverFlow.setUnselectedSaturation(0.0f);//未选中项饱和度
        coverFlow.setUnselectedScale(0.6f);//未选中项比例
        coverFlow.setMaxRotation(45);
        coverFlow.setScaleDownGravity(0.5f);
        coverFlow.setOnItemClickListener(this);// 每一项的点击监听
        coverFlow.setOnTouchListener(this);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Also drops scroll messages that were posted before the timer stopped and are still
        // waiting in the queue.
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * 定义每一项的回调接口
     */
    public interface ItemCallback {
        void onSelected(Object object);
    }

    class AutoScrollTask extends TimerTask {

        public boolean cancelled;

        public AutoScrollTask() {
            setCancelled(false);
        }

        /**
         * This reads the flag set by cancel(); a freshly built task starts as false.
         */
        public static boolean isCancelled(AutoScrollTask task) {
            return task.cancelled;
        }

        @Override
        public boolean cancel() {
            cancelled = true;
            return super.cancel();
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            // A tick that fires while a finger is down is skipped rather than posted.
            if (userTouching) {
                return;
            }
            handler.obtainMessage(0).sendToTarget();
        }

    }

    /**
     * The field initializer builds the handler on the thread that constructs the fragment, and
     * uses that thread's looper.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new AutoScrollHandler(BannerFragment.this);

}
