/*
 * Shows a content view inside a bubble with a triangle arrow by adding it to a RelativeLayout
 * cover view, not by opening a window. The constructor inflates the bubble layout, finds the
 * content holder and four arrow views, and puts the given view into the holder. show measures the
 * bubble, places it through margins above or below the anchor and centered on it within the
 * display width, points one arrow at the anchor, then adds it to the cover; dismiss removes it
 * again.
 */
package app.mark.sync;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.base.ResourceUtils;
import app.util.DisplayUtil;

public class TrianglePopup {
    public final RelativeLayout parent;
    public final LayoutInflater inflater;
    public final Context context;
    public final View root;
    public final WindowManager windowManager;
    /**
     * Indexed 0 up, 1 down, 2 left, 3 right; updateArrow makes exactly the one at the given index
     * visible.
     */
    public final ImageView[] arrows;
    public LinearLayout contentLayout;
    public View content;
    public boolean showing;

    public TrianglePopup(RelativeLayout coverView, View root) {
        this.context = root.getContext();
        this.parent = coverView;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int layout = ResourceUtils.getResourceId(context, "layout", "popup_view_with_triangle");
        this.root = (ViewGroup) inflater.inflate(layout, null);

        int content = ResourceUtils.getResourceId(context, "id", "popup_content");
        this.contentLayout = this.root.findViewById(content);

        arrows = new ImageView[4];
        int up = ResourceUtils.getResourceId(context, "id", "popup_arrow_up");
        arrows[0] = this.root.findViewById(up);
        int down = ResourceUtils.getResourceId(context, "id", "popup_arrow_down");
        arrows[1] = this.root.findViewById(down);
        int left = ResourceUtils.getResourceId(context, "id", "popup_arrow_left");
        arrows[2] = this.root.findViewById(left);
        int right = ResourceUtils.getResourceId(context, "id", "popup_arrow_right");
        arrows[3] = this.root.findViewById(right);
        // Here root is the constructor parameter, not the inflated bubble in this.root, so the
        // caller's view becomes the content.
        setContentView(root);
        setShowing(false);
    }

    /**
     * The content view is removed from the holder as well, so after one show and dismiss the
     * bubble is empty until setContentView is called again.
     */
    public void dismiss() {
        if (content != null)
            contentLayout.removeView(content);
        parent.removeView(root);
        setShowing(false);
    }

    /**
     * layoutAt runs first so the margins are set when the cover lays out the bubble. Calling show
     * again without dismiss adds a view that already has a parent, which ViewGroup rejects with an
     * exception.
     */
    public void show(View anchor) {
        layoutAt(anchor);
        parent.addView(root);
        setShowing(true);
    }

    public void layoutAt(View anchor) {
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        final Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        root.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int rootHeight = root.getMeasuredHeight();
        int rootWidth = root.getMeasuredWidth();
        final int screenWidth = parent.getMeasuredWidth();
        // The width is capped at the cover's measured width, while the horizontal clamp below uses
        // the display width.
        if (rootWidth > screenWidth)
            rootWidth = screenWidth;
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        int dw = display.widthPixels;
        int dh = display.heightPixels;

        int xPos;
        final int centerX = anchorRect.centerX();
        final int rlw = rootWidth >> 1;
        // Example with display width 1080 and bubble width 400: anchor center 1000 gives 1200 >
        // 1080, so xPos 680; center 100 gives -100 < 0, so xPos 0; center 500 gives xPos 300.
        if (centerX - rlw < 0) {
            xPos = 0;
        } else if (centerX + rlw > dw) {
            xPos = dw - rootWidth;
        } else {
            xPos = centerX - rlw;
        }

        final int rw = anchorRect.top;
        final int rh = anchorRect.bottom;

        int yPos;
        // The bubble goes above when the space over the anchor's top exceeds the bubble height,
        // else its top sits at the anchor's bottom. Example: height 200, anchor top 300 gives yPos
        // 100; anchor top 150 puts it at the anchor bottom.
        boolean onTop = rw > rootHeight ? true : false;
        if (onTop) {
            if (rootHeight > rw) {
                yPos = 15;
            } else {
                yPos = rw - rootHeight;
            }
        } else {
            yPos = rh;
        }

        // Distance from the bubble's left edge to the anchor center, where the arrow should point.
        final int popupHalf = anchorRect.centerX() - xPos;
        // Above the anchor the down arrow (1) is shown, below it the up arrow (0); only these two
        // indexes are passed, so the left and right arrows stay hidden.
        updateArrow(onTop ? 1 : 0, popupHalf, rootWidth);

        final ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) root
                .getLayoutParams();
        // The margins use screen coordinates, so they line up with the anchor only when the cover
        // starts at the screen origin.
        rootParams.leftMargin = xPos;
        rootParams.topMargin = yPos;
    }

    public void setBackgroundRes(int res) {
        contentLayout.setBackgroundResource(res);
    }

    /**
     * Example with arrow width 20 and bubble width 400: half 25 gives 15 < 20, so margin 20; half
     * 390 gives 420 > 400, so margin 355; half 200 gives margin 190. The arrow width comes from
     * the last measure pass, which layoutAt runs first.
     */
    public final void updateArrow(int position, int half, int rootWidth) {
        for (int i = 0; i < arrows.length; i++) {
            if (i == position) {
                arrows[i].setVisibility(View.VISIBLE);
                final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrows[i]
                        .getLayoutParams();
                int w = arrows[i].getMeasuredWidth();
                if (half - w / 2 < w) {
                    params.leftMargin = w;
                } else if (half + w + w / 2 > rootWidth) {
                    params.leftMargin = rootWidth - w * 2 - 5;
                } else {
                    params.leftMargin = half - w / 2;
                }
            } else {
                arrows[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public final void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Removes the previous content view before adding the new one; a view that already has another
     * parent makes addView throw.
     */
    public void setContentView(View root) {
        if (this.content != null)
            contentLayout.removeView(this.content);
        this.content = root;
        this.contentLayout.addView(this.content);
    }

    /**
     * Every arrow gets the same resource. When it is read_popup_arrow_down_white, the holder's top
     * margin grows by 2dp minus 1 px and the down arrow's by 4dp plus 1 px, and these add up again
     * on each such call.
     */
    public void setArrowDrawable(int res) {
        for (int i = 0; i < arrows.length; i++) {
            arrows[i].setImageResource(res);
            int redId = ResourceUtils.getResourceId(context, "drawable", "read_popup_arrow_down_white");
            if (res == redId) {
                ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) arrows[i].getLayoutParams();
                ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                if (i == 0) {
                    contentParams.topMargin += DisplayUtil.dpToPx(context, 2.0f) - 1;
                } else if (i == 1) {
                    arrowParams.topMargin += DisplayUtil.dpToPx(context, 4.0f) + 1;
                }
            }
        }
    }
}
