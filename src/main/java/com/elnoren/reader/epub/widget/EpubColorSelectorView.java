/*
 * Draws one dot per entry of ThemeColors.dayColors, coloured by ThemeColors.getColor for
 * themeColor and the dot's index, and rings the dot at selectColor. A finished tap becomes the new
 * selection and is reported to the listener, so the view's selection and the caller's stay in
 * step.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.reader.bookmark.data.ThemeColors;

/**
 * The underline colours of the mark popup as a row of dots in the reading style's colours; the
 * chosen one is ringed, and a tap picks the dot under the finger.
 */
public class EpubColorSelectorView extends View {

    public interface OnColorSelectChangeListener {
        void onColorSelectChanged(int level);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int themeColor;
    private int selectColor;
    private OnColorSelectChangeListener listener;

    public EpubColorSelectorView(Context context) {
        this(context, null);
    }

    public EpubColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The reading style, which picks the day or the night colours. */
    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        invalidate();
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        invalidate();
    }

    public void setOnColorSelectChangeListener(OnColorSelectChangeListener listener) {
        this.listener = listener;
    }

    private int count() {
        return ThemeColors.dayColors.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into equal slots, one per dot. The radius is a third of the smaller
        // of slot width and height, so neither the dots nor the 1.3-times rings touch. Example:
        // 300 by 60 with 5 colours gives slots of 60, centres at 30, 90, 150 and so on, and a
        // radius of 20.
        float step = (float) getWidth() / count();
        float radius = Math.min(step, getHeight()) / 3f;
        for (int i = 0; i < count(); i++) {
            float cx = step * i + step / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(ThemeColors.getColor(themeColor, i)));
            canvas.drawCircle(cx, getHeight() / 2f, radius, paint);
            if (i == selectColor) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(cx, getHeight() / 2f, radius * 1.3f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // x times count over width gives the slot under the finger; the clamp keeps a release
            // at or past either edge in range. Example: width 300, 5 colours and x of 170 give dot
            // 2.
            int picked = Math.max(0, Math.min(count() - 1, (int) (event.getX() * count() / getWidth())));
            setSelectColor(picked);
            if (listener != null) {
                // The listener is told even when the dot already chosen is tapped again.
                listener.onColorSelectChanged(picked);
            }
        }
        // Returning true for every event, DOWN included, is what lets the view receive the later
        // UP.
        return true;
    }
}
