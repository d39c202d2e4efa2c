/*
 * Activity that shows one fragment over its whole content view: on a first start it builds the
 * fragment class named in the intent and adds it, passing all the extras as arguments.
 */
package app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Hosts the fragment whose class name BaseActivity.startFragment puts in the "fragment" extra; the
 * intent's extras become the fragment's arguments.
 */
public class FragmentHostActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restart the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			// The intent must carry the "fragment" extra naming a Fragment subclass; every extra,
			// that name included, becomes the fragment's arguments.
			Fragment fragment = Fragment.instantiate(this,
					getIntent().getStringExtra("fragment"), getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragment).commit();
		}
	}
}
