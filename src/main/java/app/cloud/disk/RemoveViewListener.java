/*
 * Removes the given view from the activity's container when its animation ends, so a view animated
 * out is detached only after the animation has finished.
 */
package app.cloud.disk;

import android.view.View;
import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;
import com.gartetor.cloud.CloudDiskActivity;

public class RemoveViewListener extends AnimationListenerAdapter {
    public final CloudDiskActivity activity;
    public final View view;

    public RemoveViewListener(CloudDiskActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        CloudDiskActivity.getContainer(activity).removeView(view);
    }
}
