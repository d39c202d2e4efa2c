package app.base;

import app.util.DisplayUtil;
import app.base.util.ViewFinder;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import roboguice.fragment.RoboFragment;

/**
 * Base fragment that consumes touches on its root view and reports soft keyboard show/hide from
 * layout height changes.
 */
public class BaseFragment extends RoboFragment implements View.OnTouchListener, View.OnLayoutChangeListener {

	public FragmentActivity hostActivity;

	// a change of the view's bottom by more than this many pixels is taken as the soft keyboard
	public int keyboardThreshold = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = getActivity();
		// One third of the screen height; smaller bottom changes are treated as ordinary
		// relayouts, not the keyboard.
		keyboardThreshold = DisplayUtil.getScreenHeightPx(activity) / 3;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		// getView() is null for fragments without a UI.
		if (v != null) {
			v.addOnLayoutChangeListener(this);
		}
	}

	public int getAnimId(String anim_id){
		return ResourceUtils.getAnimId(getActivity(), anim_id);
	}

	public int getColorId(String color_id){
		return ResourceUtils.getColorId(getActivity(), color_id);
	}

	public int getDrawableId(String drawable_id){
		return ResourceUtils.getDrawableId(getActivity(), drawable_id);
	}
	public int getViewId(String id){
		return ResourceUtils.getViewId(getActivity(), id);
	}

	public int getLayoutId(String layout_id){
		return ResourceUtils.getLayoutId(getActivity(), layout_id);
	}
	public int getStringId(String string_id){
		return ResourceUtils.getStringId(getActivity(), string_id);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without this, taps fall through to fragments stacked beneath this one.
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//eat the touch event so views underneath won't also get it
		return true;
	}

	/**
	 * Does this Fragment want back press to be intercepted? If so, override onBackIntercepted().
	 */
	public boolean shouldInterceptBack() {
		return false;
	}

	/**
	 * Invoked when back press is intercepted. May be implemented in subclass implementations.
	 */
	public void onBackIntercepted() {
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
							   int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Zero bottoms come from the first layout or a detached view, so those passes are ignored.
		if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardThreshold) {
			//the view shrank by more than the threshold, the keyboard came up
			onKeyboardShown();
		} else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardThreshold) {
			onKeyboardHidden();
		}
	}

	public void onKeyboardShown() {

	}

	public void onKeyboardHidden() {

	}

	public <T extends View> T findView(View view, int id) {
		return ViewFinder.find(view, id);
	}

}
