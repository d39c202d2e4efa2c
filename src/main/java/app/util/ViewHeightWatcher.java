/*
 * Sets a view's layout height to the height of its window's visible display frame and re-checks it
 * on every global layout via LayoutListener. hasNavigationBar is a separate check that combines a
 * framework resource with a system property override.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * Keeps a view's height equal to the height of its visible display frame.
 */
public class ViewHeightWatcher {
    
    public View view;

    public int lastHeight;
    public ViewGroup.LayoutParams layoutParams;
    
    public ViewHeightWatcher(View view) {
    	this.view = view;
    	// The tree observer holds the listener and the listener holds this watcher, so attach does
    	// not need to keep a reference.
    	this.view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        this.layoutParams = this.view.getLayoutParams();
    }

    public static void refresh(ViewHeightWatcher owner) {
        owner.adjustHeight();
    }

    public final void adjustHeight() {
        int newHeight = getVisibleHeight();
        // Only a changed height triggers requestLayout, so the layout pass that follows makes no
        // further request. lastHeight starts at 0, so the first nonzero height is always applied.
        if (newHeight != this.lastHeight) {
            this.layoutParams.height = newHeight;
            this.view.requestLayout();
            this.lastHeight = newHeight;
        }
    }

    public static void attach(View view) {
        new ViewHeightWatcher(view);
    }
    
    public final int getVisibleHeight() {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // E.g. a frame from top 72 to bottom 1920 gives 1848.
        return rect.bottom - rect.top;
    }

    public static boolean hasNavigationBar(Context cont) {

        Resources resources = cont.getResources();
        boolean ret = false;

        // The resource is looked up by name in the "android" package; an id of 0 means it is
        // absent, and ret stays false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            ret = resources.getBoolean(id);
        }

        try
        {
            // SystemProperties is read by reflection, and any failure leaves the resource value in
            // place.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");

            Method m = systemPropertiesClass.getMethod("get", String.class);

            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            // "1" forces no navigation bar, "0" forces one
            if      ("1".equals(navBarOverride)) ret = false;
            else if ("0".equals(navBarOverride)) ret = true;
        }
        catch (Exception e)
        {
        }

        return ret;
    }
    
}
