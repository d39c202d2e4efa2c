/*
 * LinearLayout that reports each completed layout pass and each size change to an optional
 * OnSizeChangedListener, while keeping normal measuring, layout and drawing.
 */
package com.gartetor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听界面变化情况
 */
@SuppressLint({ "NewApi", "WrongCall" })
public class ResizeLayout extends LinearLayout{

	public OnSizeChangedListener sizeChangedListener;
	
	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context) {
		super(context);
	}

	/** 
	 * 监听view的大小值变化
	 */
	public interface OnSizeChangedListener {  
        /**
         * Called after every layout pass, changed or not, once the children have been positioned.
         */
        void onLayoutDone();
        /**
         * Receives the new and previous width and height as given to onSizeChanged.
         */
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }  
	
	public OnSizeChangedListener getOnSizeChangedListener() {
		return sizeChangedListener;
	} 
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// super runs first so the children have their positions before the listener is told.
		super.onLayout(changed, left, top, right, bottom);
		if(sizeChangedListener != null) {
			sizeChangedListener.onLayoutDone();
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, both callbacks are skipped and the layout behaves like a plain
		// LinearLayout.
		if(sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
	
	/**
	 * sizeChanged listener
	 * @param sizeChangedListener
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
		this.sizeChangedListener = sizeChangedListener;
	} 
	
}
