/*
 * Wraps each view from a subclass in a ReflectionLayout for a FancyCoverFlow. getView takes the
 * child out of a recycled wrapper and passes it to getCoverFlowItem2 as the view to reuse. It then
 * wraps the returned view again, using the cover flow's current reflection settings and
 * wrap-content layout params.
 */
package app.coverflow;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartetor.coverFlow.FancyCoverFlow;

public abstract class CoverFlowAdapter extends BaseAdapter {

	@Override
	public final View getView(int position, View coverFlowItem, ViewGroup parent) {

	    // The parent must be a FancyCoverFlow; any other ViewGroup makes this cast fail.
	    FancyCoverFlow coverFlow = (FancyCoverFlow) parent;
	    

	    ReflectionLayout reflectionLayout;
	    View oldChild = null;
	    if (coverFlowItem != null) {
	        reflectionLayout = (ReflectionLayout)coverFlowItem;
	        oldChild = reflectionLayout.getChildAt(0);
	        // The old child is detached so that the new view is added back as the wrapper's only
	        // child.
	        reflectionLayout.removeAllViews();
	    } else {
	        reflectionLayout = new ReflectionLayout(parent.getContext());
	        reflectionLayout.setGravity(Gravity.CENTER);
	    }

	    View view = getCoverFlowItem2(position, oldChild, parent);

	    // A subclass must not return null here; if it does, getView stops with a
	    // NullPointerException.
	    if (view == null) {
	        throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
	    }

	    boolean reflect = coverFlow.isReflectionEnabled();

	    reflectionLayout.setReflectionEnabled(reflect);

	    if (reflect) {
	        reflectionLayout.setReflectionGap(coverFlow.getReflectionGap());
	        reflectionLayout.setReflectionRatio(coverFlow.getReflectionRatio());
	    }

	    FancyCoverFlow.LayoutParams layoutParams = new FancyCoverFlow.LayoutParams(
	            ViewGroup.LayoutParams.WRAP_CONTENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT);

	    reflectionLayout.setLayoutParams(layoutParams);
	    reflectionLayout.addView(view);

	    return reflectionLayout;
	}

	public abstract View getCoverFlowItem2(int position, View convertView, ViewGroup parent);

}
