/*
 * EditText ruled like note paper. onDraw draws the lines before the text so the text sits on top
 * of them, and setLineColor sets their colour.
 */
package com.elnoren.reader.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text box of a note tag, ruled like note paper: a line under every text line.
 */
public class NoteEditText extends EditText {
	private final Paint linePaint = new Paint();

	public NoteEditText(Context context) {
		super(context);
	}

	public NoteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineHeight = getLineHeight();
		if (lineHeight > 0) {
			// Draws enough lines to fill the box even when it is empty, or more when the text runs
			// past it: a 300-pixel box with 30-pixel lines gets at least 10.
			int lines = Math.max(getLineCount(), getHeight() / lineHeight);
			// The first rule lies one pixel below the first baseline.
			int base = getPaddingTop() + getBaseline() - getPaddingTop() + 1;
			for (int i = 0; i < lines; i++) {
				float y = base + i * lineHeight;
				canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
			}
		}
		super.onDraw(canvas);
	}
}
