/*
 * Wraps the support tab host's saved state in its own SavedState, which also carries the current
 * tab's tag. On restore it unwraps the state and selects that tab. The Parcel holds the superclass
 * data first and then the tag, and the Parcel constructor reads them back in that order.
 */
package com.gartetor.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import app.ui.widget.SavedStateCreator;

/**
 * The support library's fragment tab host, whose saved state carries the current tab's tag so the
 * same tab shows again after a restart.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.curTab = getCurrentTabTag();
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// A state of any other type did not come from this onSaveInstanceState, so it goes to the
		// superclass unchanged.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		setCurrentTabByTag(saved.curTab);
	}

	public static class SavedState extends View.BaseSavedState {
		/**
		 * The platform requires a static CREATOR field to rebuild the state from a Parcel;
		 * SavedStateCreator supplies it.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		public String curTab;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel in, ClassLoader loader) {
			super(in, loader);
			// This read must mirror writeToParcel: the superclass data first, then the string.
			curTab = in.readString();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeString(curTab);
		}
	}
}
