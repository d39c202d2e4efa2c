/*
 * Fragment-capable counterpart of BaseActivity. It keeps the same lifecycle bookkeeping:
 * BaseApplication registries, AppStateMonitor, ActionLogger and the stored brightness. It also
 * uses the same animType-driven open and close transitions. In addition, it passes every activity
 * result to all fragments, lets a BaseFragment consume back presses, closes the soft keyboard on
 * pause and offers show and hide helpers for the keyboard.
 */
package app.base;

import com.app.base.util.AppStateMonitor;
import com.app.base.util.AppStorage;
import app.util.BrightnessHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import roboguice.activity.RoboFragmentActivity;

import com.analytics.agent.ActionLogger;

public class BaseFragmentActivity extends RoboFragmentActivity {

    /**
     * Null until onCreate assigns it; onStart and onStop rely on onCreate having run first.
     */
    public AppStateMonitor appStateMonitor = null;


    /**
     * Needs the focused view's window token, so with nothing focused it does nothing.
     */
    public void hideKeyboard(){
        View focusedViewLocal = this.getCurrentFocus();
        if(focusedViewLocal != null){
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusedViewLocal.getWindowToken(), 2);
        }
    }


    public int getDrawableId(String drawable_id){
        return ResourceUtils.getDrawableId(this, drawable_id);
    }

    public int getId(String id){
        return ResourceUtils.getViewId(this, id);
    }
    public int getAnimId(String anim_id){
        return ResourceUtils.getAnimId(this, anim_id);
    }
    public int getLayoutId(String layout_id){
        return ResourceUtils.getLayoutId(this, layout_id);
    }

    @Override
    public void finish() {
        super.finish();
        // As in BaseActivity, the close pair comes from this activity's own launch "animType"
        // extra and is applied after finish().
        AnimTransitions.AnimPair anim = AnimTransitions.getCloseAnim(
                getIntent().getIntExtra("animType", -1));
        if (anim != null) {
            overridePendingTransition(anim.enterAnim, anim.exitAnim);
        }
    }

    public int getStringId(String string_id){
        return ResourceUtils.getStringId(this, string_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to every non-null fragment in the manager's list, whatever its
        // requestCode, so fragments must filter by requestCode themselves. The list itself may be
        // null and may contain null slots, so both are checked.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) return;
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Intercepting fragments are notified, and super.onBackPressed() is skipped when one
     * intercepts, so interception cancels the default back action.
     */
    @Override
    public void onBackPressed() {
        //give any Fragments a chance to intercept back click
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            // Only the first fragment, in list order, whose shouldInterceptBack returns true is
            // notified, and later fragments are not asked. Fragments that don't extend
            // BaseFragment are skipped, and BaseFragment's default returns false.
            for (Fragment f : fragments) {
                if (f != null && f instanceof BaseFragment) {
                    BaseFragment bf = (BaseFragment) f;
                    if (bf.shouldInterceptBack()) {
                        bf.onBackIntercepted();
                        return;
                    }
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast requires a BaseApplication, and registration adds this activity to the set that
        // exitApp finishes.
        super.onCreate(savedInstanceState);
        ((BaseApplication) getApplication()).registerActivity(this);
        appStateMonitor = AppStateMonitor.getInstance(getApplicationContext());
        appStateMonitor.onActivityCreated();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseApplication) getApplication()).unregisterActivity(this);
    }

    @Override
    public void onPause() {
        // Besides the bookkeeping, every pause closes the soft keyboard for the focused view.
        super.onPause();
        ((BaseApplication) getApplication()).markActivityPaused(this);

        hideKeyboard();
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
        float currBrightness = AppStorage.getBrightness(this);
        // A negative stored brightness means no override.
        if (currBrightness >= 0) {
            BrightnessHelper.adjustBrightness(this, currBrightness);
        }
        appStateMonitor.onActivityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        appStateMonitor.onActivityStopped();
    }

    public void showKeyboard(View view){
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        // For example, animType 2 gives slide_in_right to the new activity and scale_out_left to
        // this one.
        AnimTransitions.AnimPair anim = AnimTransitions.getOpenAnim(intent
                .getIntExtra("animType", -1));
        if (anim != null) {
            overridePendingTransition(anim.enterAnim, anim.exitAnim);
        }
    }

}
