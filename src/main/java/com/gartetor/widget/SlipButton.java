/*
 * Draws an ON/OFF switch from one prebuilt bitmap that holds a blue ON half, a grey OFF half and a
 * light thumb. Only a window of that bitmap is shown, inside the half-width bgRect, and onDraw
 * slides the window so the thumb sits at its tap, drag or checked position. onTouchEvent tracks
 * the finger, decides the new state on release and notifies the listener, while setChecked changes
 * the state without notifying. Every size comes from the dp fields, passed through DisplayUtil
 * once in init.
 */
package com.gartetor.widget;

import app.util.DisplayUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlipButton extends View {

    public Rect bgRect;
    public Rect offBgRect;
    public Rect thumbRect;
    public Rect clipRect;
    public Rect srcRect;
    public Bitmap bitmap;
    public boolean enabled = true;
    public boolean needsLayout = false;

    public interface OnChangedListener {

        void onChanged(String key, boolean check);

    }

    public boolean checked = false;
    public boolean pressed = false;
    public float downX = 0;
    public float currentX = 0;

    public OnChangedListener listener;
    /**
     * The listener is called only when this flag is true, so assigning the listener alone is not
     * enough.
     */
    public boolean hasListener = false;

    public boolean hasMoved = false;
    public String key;
    public int offTextX;
    public int btnHeight;
    public int thumbX;
    public int thumbWidth;
    public int totalWidth;
    public int textSize;

    /**
     * Defaults in dp: the bitmap is 146 wide, the visible area is 73, the thumb spans 60 to 86,
     * and the OFF label starts at 86.
     */
    public int offTextXDp = 86;
    public int btnHeightDp = 36;
    public int thumbXDp = 60;
    public int thumbWidthDp = 26;
    public int totalWidthDp = 146;
    public int textSizeDp = 18;

    public SlipButton(Context context) {
        super(context);
        init();
    }

    public SlipButton(Context context, AttributeSet set) {
        super(context, set);
        init();
    }


    public final void init() {
        offTextX = DisplayUtil.dpToPx(getContext(), offTextXDp);
        btnHeight = DisplayUtil.dpToPx(getContext(), btnHeightDp);
        thumbX = DisplayUtil.dpToPx(getContext(), thumbXDp);
        thumbWidth = DisplayUtil.dpToPx(getContext(), thumbWidthDp);
        totalWidth = DisplayUtil.dpToPx(getContext(), totalWidthDp);
        textSize = DisplayUtil.spToPx(getContext(), textSizeDp);

        bgRect = new Rect(0, 0, totalWidth / 2, btnHeight);
        thumbRect = new Rect(thumbX, 0, thumbX + thumbWidth, btnHeight);
        offBgRect = new Rect(totalWidth / 2, 0, totalWidth, btnHeight);
        // clipRect is the 86-dp source window running from the thumb's left edge to the bitmap's
        // end; onDraw shifts it left and scales it into the 73-dp bgRect.
        clipRect = new Rect(thumbX, 0, totalWidth, btnHeight);
        bitmap = Bitmap.createBitmap(totalWidth, btnHeight, Bitmap.Config.ARGB_8888);
        getBtnBg();
        srcRect = new Rect();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // No child drawing is done, because all painting happens in onDraw.
        return;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (needsLayout) {
            currentX = bgRect.width() / 2 + 2;
            needsLayout = false;
        }
        // checkPosX is how far the window slides left. A value of 0 shows the thumb on the left
        // next to the OFF text, and bgRect's width minus half the thumb (60 dp by default) shows
        // the ON text with the thumb on the right.
        float checkPosX;
        if (pressed) {
            if (currentX >= bgRect.width()) {
                checkPosX = bgRect.width() - thumbRect.width() / 2;
            }  else {
                checkPosX = currentX - thumbRect.width() / 2;
            }
        } else {
            if (checked) {
                // offBgRect.left is half the bitmap width (73 dp), which is past the upper limit,
                // so the clamp below brings a checked switch to 60 dp.
                checkPosX = offBgRect.left;
            } else {
                checkPosX = bgRect.left;
            }
        }

        if (checkPosX < 0) {
            checkPosX = 0;
        } else if (checkPosX > bgRect.width() - thumbRect.width() / 2) {
            checkPosX = bgRect.width() - thumbRect.width() / 2;
        }

        // For example, while dragging, a currentX of 40 dp gives checkPosX 40 - 13 = 27, so the
        // source window runs from 33 to 119 dp.
        srcRect.set(clipRect.left - (int) checkPosX, 0, clipRect.right - (int) checkPosX, clipRect.bottom);
        canvas.drawBitmap(bitmap, srcRect, bgRect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (!enabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                if (Math.abs(currentX - downX) > 10f) {
                    hasMoved = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press outside bgRect means the rest of that gesture is not
                // delivered to this view.
                if (event.getX() > bgRect.width() || event.getY() > bgRect.height()) {
                    return false;
                }
                pressed = true;
                // Drag tracking starts from the touch point, so hasMoved becomes true once the
                // finger is more than 10px from where it went down.
                downX = event.getX();
                currentX = downX;
                hasMoved = false;

                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                boolean lastChecked = checked;
                // A tap (under 10 px of movement) flips the state; a drag sets it from where the
                // finger lifts, checked at or to the right of half of bgRect's width.
                if (!hasMoved) {
                    checked = !checked;
                } else {
                    if (event.getX() >= bgRect.width() / 2) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                }

                if (hasListener) {
                    if (lastChecked != checked) {
                        listener.onChanged(key, checked);
                    }
                }

                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    public void setChecked(boolean check) {
        if (check) {
            // needsLayout makes the next onDraw reset currentX to the same midpoint value; while
            // pressed is false, the drawn position depends on checked alone.
            needsLayout = true;
            checked = true;
            currentX = bgRect.width() / 2 + 2;
        } else {
            needsLayout = false;
            checked = false;
            currentX = 0;
        }
        invalidate();
    }

    private void getBtnBg() {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setARGB(255, 0, 160, 222);
        canvas.drawRect(bgRect, paint);

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.measureText("H");
        textPaint.setShadowLayer(2f, 2f, 2f, 0x404040);
        textPaint.setColor(Color.WHITE);
        Rect textRect = new Rect();
        StaticLayout onSl = new StaticLayout("ON", textPaint, thumbX, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        onSl.getLineBounds(0, textRect);
        canvas.save();
        // Each label is laid out centred in a box thumbX wide and shifted down by half the spare
        // height, so it sits vertically centred.
        canvas.translate(0, (btnHeight - textRect.height()) / 2);
        onSl.draw(canvas);
        canvas.restore();

        paint.setARGB(255, 180, 180, 180);
        canvas.drawRect(offBgRect, paint);
        StaticLayout offSl = new StaticLayout("OFF", textPaint, thumbX, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        offSl.getLineBounds(0, textRect);
        canvas.save();
        canvas.translate(offTextX, (btnHeight - textRect.height()) / 2);
        offSl.draw(canvas);
        canvas.restore();

        paint.setARGB(255, 222, 222, 222);
        canvas.drawRect(thumbRect, paint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the local flag changes; the View's own enabled state is left as it was, and
        // onTouchEvent checks the local flag.
        if (enabled) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }
}
