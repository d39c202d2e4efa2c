/*
 * Draws LEVEL_COUNT evenly spaced dots on a grey line, with the dot at the current level twice as
 * large, and turns a finished tap into a level. setTextZoomLevel redraws without telling the
 * listener, while a tap tells it only when the level changes, so setting the level from code never
 * echoes back.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.common.util.TextZoomConverter;

/**
 * The text size bar: one mark per level on a line, the chosen one larger; a tap picks the level
 * under the finger.
 */
public class TextZoomLevelView extends View {

    public interface OnZoomLevelChangedListener {
        void onZoomLevelChanged(int level);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level = TextZoomConverter.DEFAULT_LEVEL;
    private OnZoomLevelChangedListener listener;

    public TextZoomLevelView(Context context) {
        this(context, null);
    }

    public TextZoomLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setOnZoomLevelChangedListener(OnZoomLevelChangedListener listener) {
        this.listener = listener;
    }

    public int getTextZoomLevel() {
        return level;
    }

    public void setTextZoomLevel(int level) {
        this.level = level;
        invalidate();
    }

    private float centerOf(int index) {
        // Each level owns an equal slot of the width, and its dot sits in the middle of the slot.
        // Example: width 700 with LEVEL_COUNT at 7 would give centres 50, 150 and so on up to 650.
        float step = (float) getWidth() / TextZoomConverter.LEVEL_COUNT;
        return step * index + step / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float radius = getHeight() / 8f;
        canvas.drawLine(centerOf(0), y, centerOf(TextZoomConverter.LEVEL_COUNT - 1), y, paint);
        for (int i = 0; i < TextZoomConverter.LEVEL_COUNT; i++) {
            canvas.drawCircle(centerOf(i), y, i == level ? radius * 2 : radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // x times count over width is the slot under the finger, clamped so releases at or
            // past the edges stay in range.
            int picked = (int) (event.getX() * TextZoomConverter.LEVEL_COUNT / getWidth());
            picked = Math.max(0, Math.min(TextZoomConverter.LEVEL_COUNT - 1, picked));
            if (picked != level) {
                setTextZoomLevel(picked);
                if (listener != null) {
                    listener.onZoomLevelChanged(picked);
                }
            }
        }
        // Consumes every event, DOWN included, so the view receives the UP that picks the level.
        return true;
    }
}
