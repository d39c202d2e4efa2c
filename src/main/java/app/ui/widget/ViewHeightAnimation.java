/*
 * Animates a view's layout height by changing its LayoutParams height on each frame and requesting
 * a new layout.
 */
package app.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewHeightAnimation extends Animation {
    public View view = null;// 动画的视图
    public ViewGroup.LayoutParams layoutParams = null;// 动画的视图的布局参数
    public int startHeight = 0;// 动画开始的高度
    public int targetHeight = 0;// 动画结束的高度

    public ViewHeightAnimation(View view, int duration, int targetHeight) {
        configure(view, duration, targetHeight);
    }

    public final void configure(View view, int duration, int targetHeight) {
        // 设置动画的持续时间（毫秒）
        setDuration(duration);
        this.view = view;
        // The same LayoutParams object is kept and changed in place on every frame.
        layoutParams = view.getLayoutParams();
        // The targetHeight argument is a distance, not a final height. From a start of 100, an
        // argument of 150 ends at 250, 50 ends at 50, and 100 ends at 0. WRAP_CONTENT or
        // MATCH_PARENT starts from its negative constant.
        this.startHeight = this.layoutParams.height;
        if (startHeight < targetHeight)
            this.targetHeight = startHeight + targetHeight;
        else
            this.targetHeight = startHeight - targetHeight;
    }

    /**
     * 动画执行过程中每帧调用
     * 
     * @param interpolatedTime
     *            (normalized) elapsed time [from 0, 1] 经过的规格化时间
     * @param t
     *            Transformation 对象
     */
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Height moves linearly with the interpolated time. For example, 100 to 250 at 0.4 gives
        // 160. At 1 the exact end height is set, so int truncation cannot leave the view short.
        if (interpolatedTime < 1.0f) {
            // 计算新的高度
            layoutParams.height = startHeight
                    + (int) ((targetHeight - startHeight) * interpolatedTime);
            // 更新视图布局
            view.requestLayout();
        } else {
            layoutParams.height = targetHeight;
            view.requestLayout();
        }
    }

}
