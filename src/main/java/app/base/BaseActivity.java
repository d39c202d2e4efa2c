/*
 * Base activity that ties each screen into app-wide bookkeeping and shared behaviour. Its
 * lifecycle callbacks register with BaseApplication on create, destroy, resume and pause. They
 * also report to AppStateMonitor on create, start and stop, report to ActionLogger on pause and
 * resume, and apply a stored brightness on start when one is set. Starting and finishing read an
 * "animType" intent extra and pass it to AnimTransitions, so a screen started with a type opens
 * and closes with matching pairs. Name-based resource lookups go through ResourceUtils, and typed
 * view lookups go through ViewFinder.
 */
package app.base;

import com.app.base.util.AppStateMonitor;
import com.app.base.util.AppStorage;
import app.util.BrightnessHelper;
import app.base.util.ViewFinder;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.google.inject.Inject;

import roboguice.activity.RoboActivity;

import com.analytics.agent.ActionLogger;

public class BaseActivity extends RoboActivity {

	@Inject
	public LayoutInflater layoutInflater;
	
	/**
	 * Assigned in onCreate and used in onStart and onStop, which the lifecycle runs only after
	 * onCreate, so it is non-null there.
	 */
	public AppStateMonitor appRunningInBackground;

	
	/**
	 * Inflates with no parent, so the root element's layout_* attributes are not applied. The
	 * unchecked cast fails with a ClassCastException at the caller's assignment if T doesn't match
	 * the inflated root view.
	 */
	public <T extends View> T create(int resId) {
		return (T) layoutInflater.inflate(resId, null, false);
	}

	@Override
	public void finish() {
		super.finish();

		// Reads animType from this activity's own launch intent, so the close pair mirrors the
		// open pair chosen when it was started. The override must follow finish() to take effect.
		AnimTransitions.AnimPair anim = AnimTransitions.getCloseAnim(
				getIntent().getIntExtra("animType", -1));
		if (anim != null) {
			overridePendingTransition(anim.enterAnim, anim.exitAnim);
		}
	}

	/**
	 * These lookups resolve by name through Resources.getIdentifier and return 0 when no resource
	 * of that name exists.
	 */
	public int getAnimId(String anim_id){
		return ResourceUtils.getAnimId(this, anim_id);
	}
	public int getColorId(String color_id){
		return ResourceUtils.getColorId(this, color_id);
	}

	public int getDimenId(String dimen_id){
		return ResourceUtils.getDimenId(this, dimen_id);
	}

	public int getDrawableId(String drawable_id){
		return ResourceUtils.getDrawableId(this, drawable_id);
	}

	public int getId(String id){
		return ResourceUtils.getViewId(this, id);
	}
	public int getLayoutId(String layout_id){
		return ResourceUtils.getLayoutId(this, layout_id);
	}

	public int getStringId(String string_id){
		return ResourceUtils.getStringId(this,string_id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast below requires the application to be BaseApplication or a subclass, otherwise
		// it throws ClassCastException. Registration puts this activity in the set that exitApp
		// finishes, and onDestroy removes it again.
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).registerActivity(this);
		appRunningInBackground = AppStateMonitor.getInstance(getApplicationContext());
		appRunningInBackground.onActivityCreated();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((BaseApplication) getApplication()).unregisterActivity(this);
	}

	@Override
	public void onPause() {
		// markActivityPaused and markActivityResumed keep BaseApplication's startedActivities
		// limited to activities that are between onResume and onPause.
		super.onPause();
		((BaseApplication) getApplication()).markActivityPaused(this);
		ActionLogger.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		((BaseApplication) getApplication()).markActivityResumed(this);
		ActionLogger.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		appRunningInBackground.onActivityStarted();
		float currBrightness = AppStorage.getBrightness(this);
		// A negative stored value means no override, so the window keeps its current brightness.
		if (currBrightness >= 0) {
			BrightnessHelper.adjustBrightness(this, currBrightness);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		appRunningInBackground.onActivityStopped();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);

		// The type comes from the outgoing intent. For example, animType 1 gives slide_in_right
		// for the new activity and slide_out_left for this one.
		AnimTransitions.AnimPair anim = AnimTransitions.getOpenAnim(intent
				.getIntExtra("animType", -1));
		if (anim != null) {
			overridePendingTransition(anim.enterAnim, anim.exitAnim);
		}
	}

	/**
	 * The intent must name a fragment class as its component, or an IllegalArgumentException is
	 * thrown. The component is swapped for FragmentHostActivity under the same package name, and
	 * the fragment class name is passed in the "fragment" extra. For example, (pkg,
	 * pkg.FooFragment) becomes (pkg, app.base.FragmentHostActivity) with fragment=pkg.FooFragment.
	 */
	public void startFragment(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			throw new IllegalArgumentException("intent must has a ComponentName " +
					"with class is instance of Fragment");
		}
		intent.setClassName(cn.getPackageName(), FragmentHostActivity.class.getName());
		intent.putExtra("fragment", cn.getClassName());
		startActivity(intent);
	}

	public <T extends View> T view(int id) {
		return ViewFinder.find(this, id);
	}

	public <T extends View> T view(View view, int id) {
		return ViewFinder.find(view, id);
	}

}
