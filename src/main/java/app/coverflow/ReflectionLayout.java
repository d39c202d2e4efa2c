package app.coverflow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that shrinks its content view to leave room for a
 * reflection below it.
 */
public class ReflectionLayout extends RelativeLayout {

    /** The scale that the content view is shrunk to to accompany the ref */
    public float scale;
    /** Should the reflection be drawn? */
    public boolean reflectionEnabled = false;

    public int reflectionGap;
    /**
     * The ratio of original content hight to bitmap height
     * e.g, if this is set to 0.5, the reflection's bitmap will be from the
     * middle of the subviews bottom edge to the bottom edge of your view.
     */
    public float reflectionRatio;

    public Paint paint;
    
    public float saturation;

    public ColorMatrix colorMatrix;

    public Bitmap reflectionBitmap;

    public Canvas reflectionCanvas;

    public ReflectionLayout(Context context) {
        super(context);
        initPaint();
    }
    

    public final void initPaint() {
        paint = new Paint();
        colorMatrix = new ColorMatrix();
        // saturation starts at 0, so 1.0 differs from it and the color filter is always installed
        // here.
        setSaturation(1.0f);
    }
    
    public void setSaturation(float saturation) {
        // Skips rebuilding the filter when the value has not changed.
        if (saturation != this.saturation) {
            this.saturation = saturation;
            colorMatrix.setSaturation(this.saturation);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

	@SuppressLint("DrawAllocation")
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs when the bounds change or a layout was asked for, as when the child's size changes.
		if (changed || isLayoutRequested()) {
	        int w = getMeasuredWidth();
	        int h = getMeasuredHeight();

	        // The reflection bitmap is reused while the size stays the same, avoiding a new
	        // ARGB_8888 allocation on every layout.
	        if (reflectionBitmap == null || reflectionBitmap.getWidth() != w || reflectionBitmap.getHeight() != h) {
	            reflectionBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	            reflectionCanvas = new Canvas(reflectionBitmap);
	        }

	        // Assumes a first child exists; an empty layout throws NullPointerException here.
	        View child = getChildAt(0);
	        int cw = child.getMeasuredWidth();
	        int ch = child.getMeasuredHeight();
	        // Centers the child horizontally and pins it to the top; for w=200 and cw=120, it
	        // spans 40 to 160.
	        l = (w - cw) / 2;
	        t = 0;
	        r = w - l;
	        b = ch;
	        child.layout(l, t, r, b);
		}
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
		updateChildSize();
	
		// The width shrinks with the child, while the height stays full to leave room for the
		// reflection.
		if (reflectionEnabled) 
			setMeasuredDimension(
					(int) (getMeasuredWidth() * scale), 
					getMeasuredHeight());
	}


    /**
     * Enables or disables the drawing of the reflection
     * @param reflectionEnabled if true then reflection is enabled, if false
     *            it is disabled
     */
    @SuppressLint("NewApi")
	public void setReflectionEnabled(boolean reflectionEnabled) {
        if (reflectionEnabled != this.reflectionEnabled) {
            this.reflectionEnabled = reflectionEnabled;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            	// Software layers are used while reflection is on; otherwise a hardware layer is
            	// used.
            	setLayerType(reflectionEnabled ? View.LAYER_TYPE_SOFTWARE 
            			: View.LAYER_TYPE_HARDWARE, null);
            }
            updateChildSize();
        }
    }

    /**
     * The content view is shrunk by {@code scale} to accommodate the
     * reflection. 
     * Also calls {@code measure(int,int)} on the child with the appropriate
     * width/height
     */
    public final void updateChildSize() {
        View child = getChildAt(0);
        if(child != null) {
            int parentH = getMeasuredHeight();
            // For parentH=400, ratio 0.25 and gap 10, scale = (300-10)/400 = 0.725. A parentH of 0
            // makes this divide by zero, giving NaN or Infinity.
            scale = reflectionEnabled ? ((1.0f - reflectionRatio) * parentH - reflectionGap) / parentH : 1.0f;
            int parentW = (int)(getMeasuredWidth() * scale);
            parentH = (int)(parentH * scale);
            // AT_MOST lets the child be smaller than the scaled space but never larger.
            int childSpecW = MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST);
            int childSpecH = MeasureSpec.makeMeasureSpec(parentH, MeasureSpec.AT_MOST);
            getChildAt(0).measure(childSpecW, childSpecH);
        }
    }

    /**
     * Sets the ratio of original content hight to bitmap height.
     * e.g, if this is set to 0.5, the reflection's bitmap will be from the
     * middle of the subviews bottom edge to the bottom edge of your view
     * @param reflectionRatio
     */
    public void setReflectionRatio(float reflectionRatio) {
        if (reflectionRatio != this.reflectionRatio) {
            this.reflectionRatio = reflectionRatio;
            updateChildSize();
        }
    }



    /**
     * Sets the reflection gap. This is the distance between the subview's
     * bottom edge and the top of the reflection. This can be a negative
     * number.
     * @param gap
     */
    public void setReflectionGap(int gap) {
        if (gap != reflectionGap) {
            reflectionGap = gap;
            updateChildSize();
        }
    }

}
