/*
 * GestureListener subclass tied to a DaYiLoginInfoActivity. Its downward-fling handler simply
 * returns whatever the base GestureListener returns.
 */
package app.home2;

import android.content.Context;

import com.belvoro.DaYiLib.DaYiLoginInfoActivity;

import app.util.GestureListener;

public class FlingView extends GestureListener {
	
	public final DaYiLoginInfoActivity activity;
	
	public FlingView(DaYiLoginInfoActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean onFling2Down() {
		return super.onFling2Down();
	}
	
}
