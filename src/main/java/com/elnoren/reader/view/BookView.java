/*
 * Forwards drawing, touches, scroll animation and size changes to the BasePageMode set on it.
 * setPageMode attaches the mode and, if the view already has a size, passes it on at once, because
 * onSizeChanged will not run again for a size that is already set.
 */
package com.elnoren.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.reader.page.BasePageMode;

/**
 * The page reader's view: it draws the pages through the current page mode (curl, horizontal,
 * vertical scroll, zoom) and hands it touches, scrolling and its size.
 */
public class BookView extends View {

    private BasePageMode pageMode;

    public BookView(Context context) {
        super(context);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageMode(BasePageMode mode) {
        pageMode = mode;
        mode.attachView(this);
        // Before the first layout the width is 0, and onSizeChanged sizes the mode later.
        if (getWidth() > 0) {
            mode.setViewSize(getWidth(), getHeight());
            // the background and shadows that the mode draws at the view's size
            mode.setBgColor(mode.bgColor);
        }
        invalidate();
    }

    public BasePageMode getPageMode() {
        return pageMode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pageMode != null) {
            pageMode.setViewSize(w, h);
            pageMode.setBgColor(pageMode.bgColor);
            // The page loader also gets the new size, so pages are laid out for it.
            pageMode.mPageLoader.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageMode != null) {
            pageMode.draw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        if (pageMode != null) {
            // Runs during drawing; the mode advances its own scroll animation here.
            pageMode.computeScroll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no mode, touches are not consumed.
        return pageMode != null && pageMode.onTouchEvent(event);
    }
}
