/*
 * Base screen for a path request. It shows a title-less loading layout and ignores the back key.
 * It ends through `finishWithResult`, which runs on the injected `Executor`: the subclass fills an
 * `Intent` and computes a result code, the result is set on the parent activity when there is one,
 * otherwise on this one, and then the activity finishes.
 */
package app.pathserver;

import app.base.BaseActivity;
import app.base.ResourceUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.inject.Inject;

import java.util.concurrent.Executor;

public abstract class PathRequestBaseActivity extends BaseActivity {

	@Inject
	public Executor executor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before `setContentView`, so this call has to stay
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getResourceId(this, "layout", "loading_path"));
	}

	/**
	 * Back does nothing, so the screen closes only through `finish` calls such as the one in
	 * `finishWithResult`.
	 */
	@Override
	public void onBackPressed() {
		// disabled
	}

	public abstract int computeResultCode(Intent data);
	
	public void finishWithResult() {
		executor.execute(new ResultRunnable());
	}

	private class ResultRunnable implements Runnable {
		
		@Override
		public void run() {
			Intent intent = new Intent();
			final int resultCode = computeResultCode(intent);
			Activity parent = getParent();
			// An embedded activity reports through its parent, so the result is set there instead.
			if(parent == null)
				setResult(resultCode, intent);
			else
				parent.setResult(resultCode, intent);

			finish();
		}
	}
}
